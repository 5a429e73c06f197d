package org.go3k.utilities;

import android.app.Activity;

/**
 * Stand-in for the engine's web view helper: it only keeps the activity it is given.
 */
public class ZYWebView {
    static Activity activity;

    public static void setActivity(Activity activity) {
        ZYWebView.activity = activity;
    }
}
