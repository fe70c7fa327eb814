/*
 * Carries a reply whose data block holds a complaint number. It has the same returncode,
 * returnmessage and returndata.error shape that TermsandConditionFragment reads. Every value, the
 * error flag included, is a string.
 */
package com.synelio.customer.Model;

public class AddComplaint {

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
        private String complaintnumber;

        public String getComplaintnumber() {
            return complaintnumber;
        }
    }
}
