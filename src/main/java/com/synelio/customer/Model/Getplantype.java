/*
 * Carries a reply whose returndata holds two lists of id and name pairs, one under plancategory
 * and one under planvalidity, both using the same Type class. The getters return the lists as
 * held, not copies, so a caller that changes one changes the object.
 */
package com.synelio.customer.Model;

import java.util.List;

public class Getplantype {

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

        private List<Type> plancategory;

        private List<Type> planvalidity;

        public String getError() {
            return error;
        }

        public List<Type> getPlancategory() {
            return plancategory;
        }

        public List<Type> getPlanvalidity() {
            return planvalidity;
        }
    }

    // one entry of plancategory / planvalidity
    public class Type {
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
