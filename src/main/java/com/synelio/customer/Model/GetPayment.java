/*
 * Holds a payment response: an outer message and code, and a Returndata with error fields, an
 * array of Apidata entries and an array of User records. Each Apidata pairs a billing type, name,
 * id and logo path with a mutable boolean flag, check, that setCheck can change after
 * construction. User holds a customer's profile, plan and pending amount, all as Strings. The
 * nested types are non-static inner classes tied to an enclosing GetPayment, and their toString
 * methods nest from the outer object down.
 */
package com.synelio.customer.Model;

public class GetPayment {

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
        // Concatenation calls returndata.toString(), so the output nests, and an unset returndata
        // prints as null.
        return "ClassPojo [returnmessage = " + returnmessage + ", returncode = " + returncode + ", returndata = " + returndata + "]";
    }



    /**
     * Non-static inner class; outside GetPayment it is created as payment.new Returndata().
     */
    public class Returndata
    {
        private String error;

        private String errorcode;

        /**
         * apidata and user are held by reference: each setter stores the given array and each
         * getter returns that same array, so changes to its elements show through both.
         */
        private Apidata[] apidata;

        private User[] user;
        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public Apidata[] getApidata() {
            return apidata;
        }

        public void setApidata(Apidata[] apidata) {
            this.apidata = apidata;
        }

        public String getErrorcode() {
            return errorcode;
        }

        public void setErrorcode(String errorcode) {
            this.errorcode = errorcode;
        }

        public User[] getUser() {
            return user;
        }

        public void setUser(User[] user) {
            this.user = user;
        }

        @Override
        public String toString()
        {
            // Both arrays are concatenated directly, and Java arrays do not override toString, so
            // they print as type and hash code, not as their entries.
            return "ClassPojo [error = " + error + ", apidata = " + apidata + ", errorcode = " + errorcode + ", user = " + user + "]";
        }
    }


    /**
     * Apidata declares only the five-argument constructor, so each instance gets every value at
     * once and needs an enclosing GetPayment, e.g. payment.new Apidata(false, type, name, id,
     * logo).
     */
    public class Apidata
    {
        /**
         * Starts as false, but the constructor always overwrites it with its first argument; after
         * that it changes only through setCheck or direct access from the same package.
         */
        boolean check = false;

        private String billingtype;

        private String apiname;

        private String apiid;

        /**
         * A path kept as a plain string; nothing here checks or resolves it.
         */
        private String logopath;


        public Apidata(boolean check, String billingtype, String apiname, String apiid, String logopath) {
            this.check = check;
            this.billingtype = billingtype;
            this.apiname = apiname;
            this.apiid = apiid;
            this.logopath = logopath;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public String getLogopath() {
            return logopath;
        }

        public void setLogopath(String logopath) {
            this.logopath = logopath;
        }

        public String getBillingtype() {
            return billingtype;
        }

        public void setBillingtype(String billingtype) {
            this.billingtype = billingtype;
        }

        public String getApiname() {
            return apiname;
        }

        public void setApiname(String apiname) {
            this.apiname = apiname;
        }

        public String getApiid() {
            return apiid;
        }

        public void setApiid(String apiid) {
            this.apiid = apiid;
        }

        @Override
        public String toString()
        {
            // check and logopath are left out of this text; only billingtype, apiname and apiid
            // are printed.
            return "ClassPojo [billingtype = " + billingtype + ", apiname = " + apiname + ", apiid = " + apiid + "]";
        }
    }


    /**
     * Customer record with thirteen String fields, each with its own getter and setter and none of
     * them validated.
     */
    public class User
    {
        private String address;

        private String email_id;

        private String first_name;

        private String full_name;

        private String last_name;

        private String mobile_no;

        /**
         * An amount kept as text; no arithmetic or format check happens here.
         */
        private String pending_amount;

        private String plan_id;

        private String plan_status;

        /**
         * status, plan_status and user_status are three separate fields, and nothing here derives
         * one from another.
         */
        private String status;

        private String user_status;

        private String userid;

        private String username;

        public String getFirst_name() {
            return first_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getPlan_status() {
            return plan_status;
        }

        public void setPlan_status(String plan_status) {
            this.plan_status = plan_status;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPending_amount() {
            return pending_amount;
        }

        public void setPending_amount(String pending_amount) {
            this.pending_amount = pending_amount;
        }

        public String getLast_name() {
            return last_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUser_status() {
            return user_status;
        }

        public void setUser_status(String user_status) {
            this.user_status = user_status;
        }

        public String getEmail_id() {
            return email_id;
        }

        public void setEmail_id(String email_id) {
            this.email_id = email_id;
        }

        public String getMobile_no() {
            return mobile_no;
        }

        public void setMobile_no(String mobile_no) {
            this.mobile_no = mobile_no;
        }

        public String getPlan_id() {
            return plan_id;
        }

        public void setPlan_id(String plan_id) {
            this.plan_id = plan_id;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        @Override
        public String toString()
        {
            // Prints all thirteen fields, in an order that differs from their declarations.
            return "ClassPojo [first_name = " + first_name + ", plan_status = " + plan_status + ", username = " + username + ", status = " + status + ", address = " + address + ", pending_amount = " + pending_amount + ", last_name = " + last_name + ", userid = " + userid + ", user_status = " + user_status + ", email_id = " + email_id + ", mobile_no = " + mobile_no + ", plan_id = " + plan_id + ", full_name = " + full_name + "]";
        }
    }

}
