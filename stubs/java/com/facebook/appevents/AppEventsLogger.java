package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's app events: nothing is reported.
 */
public class AppEventsLogger {
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
