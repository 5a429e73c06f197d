package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's login result; the project reads nothing from it.
 */
public class LoginResult {
}
