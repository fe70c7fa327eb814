/*
 * Reacts to a Firebase token refresh by fetching the current token, which it does not keep, and
 * logging the event.
 */
package com.synelio.customer.GCM;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class TokenService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
        Log.w("notification", "Token refreshed");
    }
}
