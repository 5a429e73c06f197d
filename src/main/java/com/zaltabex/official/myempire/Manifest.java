/*
 * Exposes the app's custom JPush message permission string as a constant.
 */
package com.zaltabex.official.myempire;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zaltabex.official.myempire.permission.JPUSH_MESSAGE";
    }
}
