package com.facebook;

/**
 * Stand-in for the Facebook SDK's login failure.
 */
public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
