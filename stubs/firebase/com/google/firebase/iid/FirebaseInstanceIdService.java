// Plain stand-in for Firebase Instance ID (Firebase is not served by any package registry here),
// with only the members the app calls: starting the service counts as a token event.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called on a token event. Does nothing here; subclasses override it. */
    public void onTokenRefresh() {
    }

    /** Starting the service is this stand-in's token event, as the real one calls onTokenRefresh() on one. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
