// Plain stand-in for Firebase Cloud Messaging (Firebase is not served by any package registry here),
// with only the members the app calls: the message's data map.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    /** Builds a message carrying the given data, so a host or test can hand a message in. */
    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<String, String>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
