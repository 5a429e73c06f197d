package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's login: logging in starts ACTION_LOGIN for result. RESULT_OK
 * with EXTRA_USER_ID sets the current token with the permissions asked for; OK without a user
 * id is an authorization error; RESULT_FIRST_USER is any other error, such as a network error;
 * anything else is a cancel.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "user_id";
    private static final LoginManager instance = new LoginManager();
    private ArrayList<String> requestedPermissions = new ArrayList<String>();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Ignores the audience, unlike the SDK, which applies it to later publish logins.
     */
    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        return this;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Read and publish logins share one path here, so permission kinds go unchecked; the SDK
     * rejects publish permissions on a read login and read permissions on a publish login.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        requestedPermissions = new ArrayList<String>();
        if (permissions != null)
            requestedPermissions.addAll(permissions);
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, requestedPermissions), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            public void onActivityResult(int resultCode, Intent data) {
                String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
                if (resultCode == Activity.RESULT_FIRST_USER) {
                    callback.onError(new FacebookException("Login failed: network error"));
                } else if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (userId == null) {
                    callback.onError(new FacebookAuthorizationException("Login returned no user id"));
                } else {
                    AccessToken.setCurrentAccessToken(new AccessToken(userId, requestedPermissions));
                    callback.onSuccess(new LoginResult());
                }
            }
        });
    }
}
