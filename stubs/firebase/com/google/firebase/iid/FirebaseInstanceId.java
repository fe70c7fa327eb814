// Plain stand-in for Firebase Instance ID (Firebase is not served by any package registry here),
// with only the members the app calls: one random token per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        // Never null, unlike Firebase's own token.
        return INSTANCE;
    }

    /** The device token of this process (made once, at random). */
    public String getToken() {
        return token;
    }
}
