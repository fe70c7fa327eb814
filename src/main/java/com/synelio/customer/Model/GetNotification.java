/*
 * Holds a notification response as a tree of plain objects: the outer object carries a message and
 * a code beside a Returndata, whose Data holds an array of Body entries plus alert counts and a
 * user id. Every value is a String, an array or a nested object, and it is stored and read only
 * through accessors, with no validation or parsing. The nested types are non-static inner classes,
 * so each Returndata, Data or Body instance has to be created through an enclosing GetNotification
 * instance. The toString methods nest, so printing the outer object also prints the inner objects
 * it points to.
 */
package com.synelio.customer.Model;

public class GetNotification {

    private String returnmessage;

    private String returncode;

    private Returndata returndata;

    public String getReturnmessage() {
        return returnmessage;
    }

    public void setReturnmessage(String returnmessage) {
        this.returnmessage = returnmessage;
    }

    public String getReturncode() {
        return returncode;
    }

    public void setReturncode(String returncode) {
        this.returncode = returncode;
    }

    public Returndata getReturndata() {
        return returndata;
    }

    public void setReturndata(Returndata returndata) {
        this.returndata = returndata;
    }

    @Override
    public String toString() {
        // Concatenation calls returndata.toString(), so the result includes the nested text, and
        // any unset part appears as the word null.
        return "ClassPojo [returnmessage = " + returnmessage + ", returncode = " + returncode + ", returndata = " + returndata + "]";
    }



    /**
     * Non-static inner class: outside GetNotification it is created as outer.new Returndata(), so
     * it always has an enclosing instance.
     */
    public class Returndata
    {
        private Data data;

        /**
         * error and errorcode sit beside data, so one object can hold an error and a payload
         * together; nothing here checks which of them is set.
         */
        private String error;

        private String errorcode;

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public String getErrorcode() {
            return errorcode;
        }

        public void setErrorcode(String errorcode) {
            this.errorcode = errorcode;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [error = "+error+", data = "+data+", errorcode = "+errorcode+"]";
        }
    }

    public class Data
    {
        /**
         * setBody stores the given array reference and getBody returns that same array, so
         * changing its elements through one reference also changes what the other sees.
         */
        private Body[] body;

        /**
         * The alert counts are kept as text; nothing here parses them or checks them against
         * body.length.
         */
        private String numberofalert;

        private String numberofalertsubnode;

        private String userid;

        public Body[] getBody() {
            return body;
        }

        public void setBody(Body[] body) {
            this.body = body;
        }

        public String getNumberofalertsubnode() {
            return numberofalertsubnode;
        }

        public void setNumberofalertsubnode(String numberofalertsubnode) {
            this.numberofalertsubnode = numberofalertsubnode;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getNumberofalert() {
            return numberofalert;
        }

        public void setNumberofalert(String numberofalert) {
            this.numberofalert = numberofalert;
        }

        @Override
        public String toString()
        {
            // body is an array and Java arrays do not override toString, so this prints the
            // array's type and hash code, not the Body entries.
            return "ClassPojo [body = "+body+", numberofalertsubnode = "+numberofalertsubnode+", userid = "+userid+", numberofalert = "+numberofalert+"]";
        }
    }


    /**
     * Body declares only the four-argument constructor, so every Body gets all four values in one
     * call and needs an enclosing GetNotification, e.g. outer.new Body(time, name, text, title).
     */
    public class Body
    {
        private String requesttime;

        private String username;

        private String messagebody;

        private String messagetitle;

        public Body(String requesttime, String username, String messagebody, String messagetitle) {
            this.requesttime = requesttime;
            this.username = username;
            this.messagebody = messagebody;
            this.messagetitle =messagetitle;
        }

        public String getRequesttime() {
            return requesttime;
        }

        public void setRequesttime(String requesttime) {
            this.requesttime = requesttime;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getMessagebody() {
            return messagebody;
        }

        public void setMessagebody(String messagebody) {
            this.messagebody = messagebody;
        }

        public String getMessagetitle() {
            return messagetitle;
        }

        public void setMessagetitle(String messagetitle) {
            this.messagetitle = messagetitle;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [requesttime = "+requesttime+", username = "+username+", messagebody = "+messagebody+", messagetitle = "+messagetitle+"]";
        }
    }

}
