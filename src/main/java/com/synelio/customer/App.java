package com.synelio.customer;

import android.app.Application;

public class App extends Application {
    // true until the server has confirmed the device token (see HomeFragment.sendIdToServer)
    public static boolean refreshtocken = true;
}
