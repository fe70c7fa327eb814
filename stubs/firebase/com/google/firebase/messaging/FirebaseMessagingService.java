// Plain stand-in for Firebase Cloud Messaging (Firebase is not served by any package registry here),
// with only the members the app calls: a Service whose onMessageReceived(RemoteMessage) does nothing.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each incoming message; a host or test hands the message in. Does nothing here. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
