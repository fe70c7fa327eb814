/*
 * Holds a plan-list response: an outer message and code, and a Returndata with error fields, a
 * plan count and an array of Plandata entries. Each Plandata carries a plan id, a name and two
 * prices, main_plan_price and plan_price, all as text. The nested types are non-static inner
 * classes, so their instances belong to an enclosing PlanList. The toString methods nest, but
 * arrays in them print only as references.
 */
package com.synelio.customer.Model;

public class PlanList {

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
     * Non-static inner class, created through a PlanList instance, e.g. list.new Returndata().
     */
    public class Returndata
    {
        private String error;

        /**
         * Kept as text and set independently of plandata, so nothing here keeps it equal to
         * plandata.length.
         */
        private String plancount;

        private String errorcode;

        /**
         * The setter stores the given array reference and the getter returns the same array, so
         * changes to its elements show through both.
         */
        private Plandata[] plandata;

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getPlancount() {
            return plancount;
        }

        public void setPlancount(String plancount) {
            this.plancount = plancount;
        }

        public String getErrorcode() {
            return errorcode;
        }

        public void setErrorcode(String errorcode) {
            this.errorcode = errorcode;
        }

        public Plandata[] getPlandata() {
            return plandata;
        }

        public void setPlandata(Plandata[] plandata) {
            this.plandata = plandata;
        }

        @Override
        public String toString()
        {
            // plandata is an array, and arrays do not override toString, so it prints as type and
            // hash code rather than as its plans.
            return "ClassPojo [error = " + error + ", plancount = " + plancount + ", errorcode = " + errorcode + ", plandata = " + plandata + "]";
        }
    }


    public class Plandata
    {
        /**
         * main_plan_price and plan_price are two separate price strings; nothing here computes or
         * compares one against the other.
         */
        private String main_plan_price;

        private String plan_id;

        private String plan_name;

        private String plan_price;

        public String getMain_plan_price() {
            return main_plan_price;
        }

        public void setMain_plan_price(String main_plan_price) {
            this.main_plan_price = main_plan_price;
        }

        public String getPlan_price() {
            return plan_price;
        }

        public void setPlan_price(String plan_price) {
            this.plan_price = plan_price;
        }

        public String getPlan_name() {
            return plan_name;
        }

        public void setPlan_name(String plan_name) {
            this.plan_name = plan_name;
        }

        public String getPlan_id() {
            return plan_id;
        }

        public void setPlan_id(String plan_id) {
            this.plan_id = plan_id;
        }

        @Override
        public String toString()
        {
            // main_plan_price is left out of this text; only plan_price, plan_name and plan_id are
            // printed.
            return "ClassPojo [plan_price = " + plan_price + ", plan_name = " + plan_name + ", plan_id = " + plan_id + "]";
        }
    }


}
