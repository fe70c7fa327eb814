package com.synelio.customer;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class App extends Application {
    // true until the server has confirmed the device token (see HomeFragment.sendIdToServer)
    public static boolean refreshtocken = true;

    private static App instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getRequestQueue reads this field, so it must not be called before the application's
        // onCreate has run.
        instance = this;
    }

    // the one request queue of the app, made on first use, so its worker threads are started once
    public static RequestQueue getRequestQueue() {
        if (instance.requestQueue == null) {
            // Built with the application context, so the queue does not hold on to any activity.
            instance.requestQueue = Volley.newRequestQueue(instance);
        }
        return instance.requestQueue;
    }
}
