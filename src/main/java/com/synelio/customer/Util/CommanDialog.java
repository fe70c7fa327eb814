/*
 * Shows dialogs from anywhere through static helpers, and converts dates between display and
 * server text forms. One progress dialog at a time is tracked in a static field. Showing a new
 * progress dialog first closes the tracked one, and isProgressHide closes it and forgets it.
 */
package com.synelio.customer.Util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class CommanDialog {

    private static final String DISPLAY_FORMAT = "dd MMM yyyy";
    private static final String SERVER_FORMAT = "yyyy-MM-dd";

    // the progress dialog (type 5) currently shown, hidden by isProgressHide()
    private static SweetAlertDialog progressDialog;

    public static void sweeetdisplaydialogall(int type, Context context, String title, String text) {
        // A null context, as from getActivity after a fragment detaches, shows nothing. An
        // exception while showing is printed and dropped.
        if (context == null) {
            return;
        }
        try {
            SweetAlertDialog dialog = new SweetAlertDialog(context, type)
                    .setTitleText(title)
                    .setContentText(text);
            if (type == SweetAlertDialog.PROGRESS_TYPE) {
                isProgressHide();
                progressDialog = dialog;
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void isProgressHide() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reference is cleared even when dismiss failed, so the same dialog isn't dismissed
        // again later.
        progressDialog = null;
    }

    // a reply that can't be read: the wait dialog goes and the user is told
    public static void showReplyError(Context context) {
        isProgressHide();
        sweeetdisplaydialogall(SweetAlertDialog.WARNING_TYPE, context, "Oops!", "Something went wrong. Please try again later!");
    }

    // "yyyy/M/d" (from a date picker) -> "dd MMM yyyy"
    public static String CalanderDateFormate(String date) {
        return convert(date, "yyyy/M/d", DISPLAY_FORMAT);
    }

    // server date "yyyy-MM-dd" -> "dd MMM yyyy"
    public static String CalanderDateFormateDisplay(String date) {
        return convert(date, SERVER_FORMAT, DISPLAY_FORMAT);
    }

    // "dd MMM yyyy" -> server date "yyyy-MM-dd"
    public static String ReverseCalanderDateFormate(String date) {
        return convert(date, DISPLAY_FORMAT, SERVER_FORMAT);
    }

    private static String convert(String date, String from, String to) {
        if (date == null) {
            return "";
        }
        try {
            // New formatters are made on each call, since SimpleDateFormat isn't thread-safe, and
            // Locale.ENGLISH keeps month names English on any device. A null date gives an empty
            // string, and a date that doesn't parse is returned unchanged. For the "yyyy/M/d"
            // input, a month 3 and day 7 written unpadded come out as "Mar" and "07".
            return new SimpleDateFormat(to, Locale.ENGLISH).format(new SimpleDateFormat(from, Locale.ENGLISH).parse(date.trim()));
        } catch (Exception e) {
            return date;
        }
    }
}
