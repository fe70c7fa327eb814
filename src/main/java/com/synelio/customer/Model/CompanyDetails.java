/*
 * Carries a reply in the returncode, returnmessage and returndata shape, whose data block holds
 * contact details: a name, an address, phone and mobile numbers, an email and a logo. Every field
 * is a string with a getter only and no setter or constructor, so an object made in code here
 * keeps them all null.
 */
package com.synelio.customer.Model;

public class CompanyDetails {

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
        private String companyname;

        private String address;

        private String phoneno;

        private String mobileno;

        private String emailid;

        private String logo;

        public String getCompanyname() {
            return companyname;
        }

        public String getAddress() {
            return address;
        }

        public String getPhoneno() {
            return phoneno;
        }

        public String getMobileno() {
            return mobileno;
        }

        public String getEmailid() {
            return emailid;
        }

        public String getLogo() {
            return logo;
        }
    }
}
