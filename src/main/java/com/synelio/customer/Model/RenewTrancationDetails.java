/*
 * Holds the response to a renewal transaction: the outer object carries a message, four separate
 * code strings and a Returndata. Returndata groups the parts of the transaction: a Payment
 * receipt, a Bill with plan and date fields, an Online record of the transaction's amount,
 * response code and several numbers, a User with profile and plan dates, a Returnmsg that wraps
 * one string, and error fields. Each part is a separate non-static inner class tied to an
 * enclosing RenewTrancationDetails, and all values, amounts and dates included, are Strings that
 * are never parsed. The toString methods nest from the outer object down, though several of them
 * leave fields out.
 */
package com.synelio.customer.Model;

public class RenewTrancationDetails {

    /**
     * Each of returnpaymentcode, returnrenewcode, returncode and closecode is set on its own
     * through its own setter, and nothing here derives one from another.
     */
    private String returnpaymentcode;

    private String returnmessage;
    private String returnrenewcode;
    private String returncode;
    private Returndata returndata;

    public String getReturnpaymentcode() {
        return returnpaymentcode;
    }

    public void setReturnpaymentcode(String returnpaymentcode) {
        this.returnpaymentcode = returnpaymentcode;
    }

    public String getReturnmessage() {
        return returnmessage;
    }

    public void setReturnmessage(String returnmessage) {
        this.returnmessage = returnmessage;
    }

    public String getReturnrenewcode() {
        return returnrenewcode;
    }

    public void setReturnrenewcode(String returnrenewcode) {
        this.returnrenewcode = returnrenewcode;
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

    /**
     * The accessors for closecode come before its declaration; Java lets a field be used anywhere
     * in its class body.
     */
    public String getClosecode() {
        return closecode;
    }

    public void setClosecode(String closecode) {
        this.closecode = closecode;
    }

    private String closecode;
    @Override
    public String toString()
    {
        // Prints all six top-level fields, and returndata renders through its own nested toString.
        return "ClassPojo [returnpaymentcode = "+returnpaymentcode+", returnmessage = "+returnmessage+", returnrenewcode = "+returnrenewcode+", returncode = "+returncode+", returndata = "+returndata+", closecode = "+closecode+"]";
    }

    /**
     * The online part of a renewal: an amount, a response code and four numbers (receipt,
     * transaction, reference and order), all as text.
     */
    public class Online
    {
        /**
         * Amount kept as text; nothing here parses it or relates it to Bill.billamount or
         * Payment.receiptamount.
         */
        private String onlinetranamount;

        private String onlinereceiptno;

        private String onlinetransactionno;

        private String onlineresponcecode;

        private String onlinereferenceno;

        private String onlineorderno;

        public String getOnlinetranamount() {
            return onlinetranamount;
        }

        public void setOnlinetranamount(String onlinetranamount) {
            this.onlinetranamount = onlinetranamount;
        }

        public String getOnlinereceiptno() {
            return onlinereceiptno;
        }

        public void setOnlinereceiptno(String onlinereceiptno) {
            this.onlinereceiptno = onlinereceiptno;
        }

        public String getOnlinetransactionno() {
            return onlinetransactionno;
        }

        public void setOnlinetransactionno(String onlinetransactionno) {
            this.onlinetransactionno = onlinetransactionno;
        }

        public String getOnlineresponcecode() {
            return onlineresponcecode;
        }

        public void setOnlineresponcecode(String onlineresponcecode) {
            this.onlineresponcecode = onlineresponcecode;
        }

        public String getOnlinereferenceno() {
            return onlinereferenceno;
        }

        public void setOnlinereferenceno(String onlinereferenceno) {
            this.onlinereferenceno = onlinereferenceno;
        }

        public String getOnlineorderno() {
            return onlineorderno;
        }

        public void setOnlineorderno(String onlineorderno) {
            this.onlineorderno = onlineorderno;
        }

        @Override
        public String toString()
        {
            // Prints all six fields in declaration order.
            return "ClassPojo [onlinetranamount = "+onlinetranamount+", onlinereceiptno = "+onlinereceiptno+", onlinetransactionno = "+onlinetransactionno+", onlineresponcecode = "+onlineresponcecode+", onlinereferenceno = "+onlinereferenceno+", onlineorderno = "+onlineorderno+"]";
        }
    }

    /**
     * Bill and plan details for the renewal; the dates are kept as text in whatever form they were
     * set.
     */
    public class Bill
    {
        private String billnumber;

        private String billamount;

        private String billusername;

        private String billplanname;


        /**
         * renewdate and expirydate have accessors, but toString does not include them.
         */
        private String renewdate;

        private String expirydate;

        public String getRenewdate() {
            return renewdate;
        }

        public void setRenewdate(String renewdate) {
            this.renewdate = renewdate;
        }

        public String getExpirydate() {
            return expirydate;
        }

        public void setExpirydate(String expirydate) {
            this.expirydate = expirydate;
        }

        public String getBillnumber() {
            return billnumber;
        }

        public void setBillnumber(String billnumber) {
            this.billnumber = billnumber;
        }

        public String getBillamount() {
            return billamount;
        }

        public void setBillamount(String billamount) {
            this.billamount = billamount;
        }

        public String getBillusername() {
            return billusername;
        }

        public void setBillusername(String billusername) {
            this.billusername = billusername;
        }

        public String getBillplanname() {
            return billplanname;
        }

        public void setBillplanname(String billplanname) {
            this.billplanname = billplanname;
        }

        @Override
        public String toString()
        {
            // Prints only the four bill fields; renewdate and expirydate are left out.
            return "ClassPojo [billnumber = "+billnumber+", billamount = "+billamount+", billusername = "+billusername+", billplanname = "+billplanname+"]";
        }
    }


    /**
     * Receipt amount and number, both kept as text with no parsing.
     */
    public class Payment
    {
        private String receiptamount;

        private String receiptnumber;

        public String getReceiptamount() {
            return receiptamount;
        }

        public void setReceiptamount(String receiptamount) {
            this.receiptamount = receiptamount;
        }

        public String getReceiptnumber() {
            return receiptnumber;
        }

        public void setReceiptnumber(String receiptnumber) {
            this.receiptnumber = receiptnumber;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [receiptamount = "+receiptamount+", receiptnumber = "+receiptnumber+"]";
        }
    }


    /**
     * Wraps a single string so it appears as its own nested object under Returndata.
     */
    public class Returnmsg
    {
        private String returnstr;

        public String getReturnstr() {
            return returnstr;
        }

        public void setReturnstr(String returnstr) {
            this.returnstr = returnstr;
        }

        @Override
        public String toString()
        {
            return "ClassPojo [returnstr = "+returnstr+"]";
        }
    }

    /**
     * Groups the parts of the renewal; each reference stays null until its setter runs, and any
     * mix of parts may be set.
     */
    public class Returndata
    {
        private Payment payment;

        private Bill bill;

        /**
         * error and errorcode sit beside the data parts, so one object can hold both; nothing here
         * checks which is set.
         */
        private String error;

        private String errorcode;

        private User user;

        private Online online;

        /**
         * Has accessors like the other parts but is left out of toString.
         */
        private Returnmsg returnmsg;

        public Payment getPayment() {
            return payment;
        }

        public void setPayment(Payment payment) {
            this.payment = payment;
        }

        public Bill getBill() {
            return bill;
        }

        public void setBill(Bill bill) {
            this.bill = bill;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getErrorcode() {
            return errorcode;
        }

        public void setErrorcode(String errorcode) {
            this.errorcode = errorcode;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public Online getOnline() {
            return online;
        }

        public void setOnline(Online online) {
            this.online = online;
        }

        public Returnmsg getReturnmsg() {
            return returnmsg;
        }

        public void setReturnmsg(Returnmsg returnmsg) {
            this.returnmsg = returnmsg;
        }

        @Override
        public String toString()
        {
            // The label reads "Payment" with a capital P, returnmsg is not printed, and any unset
            // part appears as null.
            return "ClassPojo [Payment = "+payment+", bill = "+bill+", error = "+error+", errorcode = "+errorcode+", user = "+user+", online = "+online+"]";
        }
    }

    /**
     * Renewal-side user record with seventeen String fields: profile data plus planname, plan
     * dates and registerdate, separate from the User types of other responses.
     */
    public class User
    {
        private String planname;
        /**
         * status, user_status and plan_status are three independent strings; nothing here relates
         * them.
         */
        private String status;
        /**
         * Plan renewal and expiry dates kept as text, with no date parsing or ordering check here.
         */
        private String planrenewdate;

        private String planexpirydate;

        private String userid;

        private String user_status;

        private String plan_id;

        private String first_name;

        private String username;

        private String plan_status;

        private String registerdate;

        private String address;

        /**
         * An amount held as text; no arithmetic or format check happens here.
         */
        private String pending_amount;

        private String last_name;

        private String email_id;

        private String full_name;

        private String mobile_no;

        public String getPlanname() {
            return planname;
        }

        public void setPlanname(String planname) {
            this.planname = planname;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPlanrenewdate() {
            return planrenewdate;
        }

        public void setPlanrenewdate(String planrenewdate) {
            this.planrenewdate = planrenewdate;
        }

        public String getPlanexpirydate() {
            return planexpirydate;
        }

        public void setPlanexpirydate(String planexpirydate) {
            this.planexpirydate = planexpirydate;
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

        public String getPlan_id() {
            return plan_id;
        }

        public void setPlan_id(String plan_id) {
            this.plan_id = plan_id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPlan_status() {
            return plan_status;
        }

        public void setPlan_status(String plan_status) {
            this.plan_status = plan_status;
        }

        public String getRegisterdate() {
            return registerdate;
        }

        public void setRegisterdate(String registerdate) {
            this.registerdate = registerdate;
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

        public String getEmail_id() {
            return email_id;
        }

        public void setEmail_id(String email_id) {
            this.email_id = email_id;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public String getMobile_no() {
            return mobile_no;
        }

        public void setMobile_no(String mobile_no) {
            this.mobile_no = mobile_no;
        }

        @Override
        public String toString()
        {
            // Prints all seventeen fields in declaration order.
            return "ClassPojo [planname = "+planname+", status = "+status+", planrenewdate = "+planrenewdate+", planexpirydate = "+planexpirydate+", userid = "+userid+", user_status = "+user_status+", plan_id = "+plan_id+", first_name = "+first_name+", username = "+username+", plan_status = "+plan_status+", registerdate = "+registerdate+", address = "+address+", pending_amount = "+pending_amount+", last_name = "+last_name+", email_id = "+email_id+", full_name = "+full_name+", mobile_no = "+mobile_no+"]";
        }
    }
}
