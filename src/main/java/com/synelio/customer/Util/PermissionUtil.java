/*
 * Reports whether a permission request's results are all granted; a null or empty result array
 * counts as refused, and the first refusal ends the loop.
 */
package com.synelio.customer.Util;

import android.content.pm.PackageManager;

public class PermissionUtil {

    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
