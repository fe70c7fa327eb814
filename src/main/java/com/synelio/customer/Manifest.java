/*
 * Holds the custom permission name that guards the "ShowHeader" receiver.
 */
package com.synelio.customer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.synelio.customer.permission.C2D_MESSAGE";
    }
}
