/*
 * Carries a reply with returncode and returnmessage and a returndata block. That block holds an
 * error flag, an OTP-verified flag, a message, and the username, API key and user id. Each flag is
 * a string, not a boolean, so tests must compare text, as TermsandConditionFragment does with
 * error.
 */
package com.synelio.customer.Model;

public class Login {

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

        private String otpverified;

        private String message;

        private String username;

        private String apikey;

        private String userid;

        public String getError() {
            return error;
        }

        public String getOtpverified() {
            return otpverified;
        }

        public String getMessage() {
            return message;
        }

        public String getUsername() {
            return username;
        }

        public String getApikey() {
            return apikey;
        }

        public String getUserid() {
            return userid;
        }
    }
}
