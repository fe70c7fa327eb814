/*
 * Holds a discount-offer response: a message and a code at the top, and a Returndata with error
 * fields and one Data that records whether a discount applies, its percentage and its message. All
 * values, the percentage included, stay as Strings, with no parsing or checks. The nested classes
 * are non-static inner classes, so their instances belong to an enclosing GetOffer. The toString
 * methods nest, so the outer text includes the discount fields.
 */
package com.synelio.customer.Model;

public class GetOffer {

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
        // Concatenation calls returndata.toString() and then data.toString(), so one call prints
        // the whole tree; unset parts print as null.
        return "ClassPojo [returnmessage = " + returnmessage + ", returncode = " + returncode + ", returndata = " + returndata + "]";
    }



    /**
     * Non-static inner class, created through a GetOffer instance, e.g. offer.new Returndata().
     */
    public class Returndata
    {
        private Data data;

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
         * Stored as text, not as a boolean; no conversion happens here.
         */
        private String discountapply;

        private String discountmessage;

        /**
         * A percentage held as text, e.g. "10"; turning it into a number is left to the code that
         * reads it.
         */
        private String discountpercentage;

        public String getDiscountapply() {
            return discountapply;
        }

        public void setDiscountapply(String discountapply) {
            this.discountapply = discountapply;
        }

        public String getDiscountpercentage() {
            return discountpercentage;
        }

        public void setDiscountpercentage(String discountpercentage) {
            this.discountpercentage = discountpercentage;
        }

        public String getDiscountmessage() {
            return discountmessage;
        }

        public void setDiscountmessage(String discountmessage) {
            this.discountmessage = discountmessage;
        }

        @Override
        public String toString()
        {
            // Prints the apply flag, the percentage and the message, in an order that differs from
            // the field declarations.
            return "ClassPojo [discountapply = "+discountapply+", discountpercentage = "+discountpercentage+", discountmessage = "+discountmessage+"]";
        }
    }

}
