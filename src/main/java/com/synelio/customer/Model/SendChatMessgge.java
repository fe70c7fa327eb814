/*
 * Carries a chat reply with the usual returncode, returnmessage and returndata.error, where
 * returndata.data holds an array of message bodies. MyAdapterChatList shows these bodies, using
 * msgtype for the side and requesttime for the shown time. It doesn't show timestamps.
 */
package com.synelio.customer.Model;

public class SendChatMessgge {

    private String returnmessage;

    private String returncode;

    private Returndata returndata;

    public String getReturnmessage() {
        return returnmessage;
    }

    public String getReturncode() {
        return returncode;
    }

    public Returndata getReturndata() {
        return returndata;
    }

    public class Returndata {
        private String error;

        private Data data;

        public String getError() {
            return error;
        }

        public Data getData() {
            return data;
        }
    }

    public class Data {
        private Body[] body;

        public Body[] getBody() {
            return body;
        }
    }

    // one chat message; msgtype "0" = customer's message, "1" = support reply
    public class Body {
        private String requesttime;

        private String username;

        private String timestamps;

        private String msgtype;

        private String msg;

        /**
         * Body is an inner, non-static class, so building one in code needs an enclosing
         * SendChatMessgge, as in outer.new Body(...). This constructor lets a message be made
         * locally as well as read from a reply.
         */
        public Body(String requesttime, String username, String timestamps, String msgtype, String msg) {
            this.requesttime = requesttime;
            this.username = username;
            this.timestamps = timestamps;
            this.msgtype = msgtype;
            this.msg = msg;
        }

        public String getRequesttime() {
            return requesttime;
        }

        public String getUsername() {
            return username;
        }

        public String getTimestamps() {
            return timestamps;
        }

        public String getMsgtype() {
            return msgtype;
        }

        public String getMsg() {
            return msg;
        }
    }
}
