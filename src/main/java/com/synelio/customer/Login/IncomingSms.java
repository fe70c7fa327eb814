/*
 * Turns each incoming SMS broadcast into message objects, keeps only the digits of every body and
 * pushes them into the OTP entry field. The new OTPFragment built per message reaches the screen
 * actually shown only through that class's static et_otp field.
 */
package com.synelio.customer.Login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class IncomingSms extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();
        try {
            if (bundle != null) {
                // If the bundle has no "pdus" entry, pdusObj is null, the loop throws, and the
                // outer catch drops the whole broadcast without any sign.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdusObj.length; i++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress();
                    String message = currentMessage.getDisplayMessageBody();
                    try {
                        OTPFragment otpFragment = new OTPFragment();
                        // Non-digits are removed, so "Code: 48 21." becomes "4821". Each part of a
                        // multi-part SMS is written on its own, so the field ends up holding the
                        // last part's digits.
                        otpFragment.recivedSms(message.replaceAll("[^0-9]", ""));
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
