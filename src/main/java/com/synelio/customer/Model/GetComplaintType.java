/*
 * Carries a reply whose returndata holds an array of id and name pairs, alongside the usual
 * returncode, returnmessage and error string. The pairs keep the array's order, and the id is a
 * string, like the name.
 */
package com.synelio.customer.Model;

public class GetComplaintType {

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

        private Data[] data;

        public String getError() {
            return error;
        }

        public Data[] getData() {
            return data;
        }
    }

    public class Data {
        private String id;

        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
