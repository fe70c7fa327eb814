/*
 * Carries a small reply with only a returncode and returndata.data.updatecode. Unlike the other
 * replies, it has no returnmessage or error field.
 */
package com.synelio.customer.Model;

public class SendTocken {

    private String returncode;

    private Returndata returndata;

    public String getReturncode() {
        return returncode;
    }

    public Returndata getReturndata() {
        return returndata;
    }

    public class Returndata {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public class Data {
        private String updatecode;

        public String getUpdatecode() {
            return updatecode;
        }
    }
}
