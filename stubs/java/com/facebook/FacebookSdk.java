package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Facebook SDK's entry point: it keeps the application context, and tells
 * whether the Facebook app is installed.
 */
public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }

    public static boolean isFacebookAppInstalled() {
        try {
            applicationContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
