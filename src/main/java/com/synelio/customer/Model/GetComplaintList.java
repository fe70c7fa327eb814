/*
 * Holds only the reply's returncode, returnmessage and returndata.error, the parts needed to tell
 * whether a reply succeeded. It has no field for any payload.
 */
package com.synelio.customer.Model;

// the complaint list itself (returndata.data) is read with JSONObject in ComplaintFragment
public class GetComplaintList {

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

        public String getError() {
            return error;
        }
    }
}
