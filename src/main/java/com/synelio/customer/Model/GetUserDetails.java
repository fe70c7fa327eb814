/*
 * Carries a reply whose returndata holds an array of users. Each user has contact data, a plan
 * name and status, renew and expiry dates, a pending amount, a plan id, an email and a birth date.
 * All of these, amounts and dates included, are strings, so any arithmetic or date handling needs
 * parsing first.
 */
package com.synelio.customer.Model;

public class GetUserDetails {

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

        /**
         * This is an array, not one object. A caller wanting one user reads an element and has to
         * handle an empty or null array.
         */
        private User[] user;

        public String getError() {
            return error;
        }

        public User[] getUser() {
            return user;
        }
    }

    public class User {
        private String username;

        private String mobile_no;

        private String address;

        private String plan_status;

        private String planname;

        private String planrenewdate;

        private String planexpirydate;

        private String pending_amount;

        private String plan_id;

        private String email_id;

        private String dob;

        public String getUsername() {
            return username;
        }

        public String getMobile_no() {
            return mobile_no;
        }

        public String getAddress() {
            return address;
        }

        public String getPlan_status() {
            return plan_status;
        }

        public String getPlanname() {
            return planname;
        }

        public String getPlanrenewdate() {
            return planrenewdate;
        }

        public String getPlanexpirydate() {
            return planexpirydate;
        }

        public String getPending_amount() {
            return pending_amount;
        }

        public String getPlan_id() {
            return plan_id;
        }

        public String getEmail_id() {
            return email_id;
        }

        public String getDob() {
            return dob;
        }
    }
}
