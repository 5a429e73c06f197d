package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's audience of published posts.
 */
public enum DefaultAudience {
    FRIENDS
}
