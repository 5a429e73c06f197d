package com.zaltabex.official.myempire;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
