/*
 * Wraps Facebook SDK login and link sharing behind static calls that remember one pending request
 * at a time. verifyFacebookId, bindFacebookId and performPublish each store the request in
 * pendingAction along with its data. They then either run handlePendingAction at once, if a usable
 * access token exists, or start a login. The login callback registered in init resumes that stored
 * request. init must run first because it sets callbackManager, activity and shareDialog, and the
 * host activity must forward results through handleActivityResult or no callback fires. All state
 * is static, so a new request overwrites any request still waiting.
 */
package com.zaltabex.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zaltabex.official.common.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

public class FBUtils {

    /**
     * Records which request is waiting on a login; NONE means a login result has nothing to
     * resume.
     */
    private static enum PendingAction {
        NONE,
        VERIFY_FACEBOOK_ID,
        BIND_FACEBOOK_ID,
        POST_STATUS_UPDATE
    }
    /**
     * Set once in init; postStatusUpdate uses it to choose between the share dialog and direct
     * posting through ShareApi.
     */
    private static boolean canPresentShareDialog = false;
    /**
     * Shared by the login callback and the share dialog callback; it receives activity results
     * only through handleActivityResult.
     */
    private static CallbackManager callbackManager;
    private static PendingAction pendingAction = PendingAction.NONE;
    private static ShareDialog shareDialog;
    private static Activity activity = null;
    /**
     * These four fields hold the performPublish arguments until postStatusUpdate reads them, which
     * may be after a login round trip.
     */
    private static String pendingShareName = null;
    private static String pendingShareDescription = null;
    private static String pendingShareImageUrl = null;
    private static String pendingShareLinkUrl = null;
    /**
     * Expected user id for verification; an empty string skips the comparison, so any logged-in
     * account passes.
     */
    private static String pendingFacebookId = null;

    /**
     * Must be called before any other method here, since every later call reads the
     * callbackManager, activity or shareDialog it assigns.
     */
    public static void init(Activity activity) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());

        callbackManager = CallbackManager.Factory.create();
        FBUtils.activity = activity;

        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // For verify, bind or no request, a successful login runs the stored request.
                    // A publish request runs only if the new token actually holds publish_actions;
                    // otherwise auto-abort is re-enabled and pendingAction stays
                    // POST_STATUS_UPDATE.
                    if(pendingAction != PendingAction.POST_STATUS_UPDATE) {
                        Utils.enableAutoAbort();
                        handlePendingAction();
                    }
                    else {
                        if(hasPermission("publish_actions"))
                            handlePendingAction();
                        else
                            Utils.enableAutoAbort();
                    }
                }

                @Override
                public void onCancel() {
                    Utils.enableAutoAbort();
                    // Clearing the request means a later login success does not run the abandoned
                    // action.
                    pendingAction = PendingAction.NONE;
                }

                @Override
                public void onError(FacebookException exception) {
                    // An authorization failure while an action is pending retries the login for
                    // that same action; other errors end it as a cancel does.
                    if (pendingAction != PendingAction.NONE
                            && exception instanceof FacebookAuthorizationException) {
                        loginWithPermission(pendingAction);
                    }
                    else {
                        onCancel();
                    }
                }
            });

        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(
            callbackManager,
            shareCallback);

        // Can we present the share dialog for regular links?
        canPresentShareDialog = ShareDialog.canShow(
            ShareLinkContent.class);
    }

    /**
     * onResume and onPause report app activation for the activity stored by init, so init must
     * come first.
     */
    public static void onResume()
    {
        AppEventsLogger.activateApp(activity);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Throws NullPointerException if init has not yet created callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void onPause()
    {
        AppEventsLogger.deactivateApp(activity);
    }
    
    public static void onDestroy()
    {
        
    }
    
    /**
     * With a current token the id is checked at once; without one, auto-abort is disabled and a
     * fresh login starts, and onSuccess finishes the check.
     */
    public static void verifyFacebookId(String facebook_id)
    {
        pendingAction = PendingAction.VERIFY_FACEBOOK_ID;
        pendingFacebookId = facebook_id;
        if(AccessToken.getCurrentAccessToken() != null) {
            handlePendingAction();
        }
        else {
            Utils.disableAutoAbort();
            loginWithPermission(PendingAction.VERIFY_FACEBOOK_ID);
        }
    }

    public static void bindFacebookId()
    {
        // Same flow as verification, but binds whatever user id the current token carries without
        // comparing it to anything.
        pendingAction = PendingAction.BIND_FACEBOOK_ID;
        if(AccessToken.getCurrentAccessToken() != null) {
            handlePendingAction();
        }
        else {
            Utils.disableAutoAbort();
            loginWithPermission(PendingAction.BIND_FACEBOOK_ID);
        }
    }

    public static void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * There are three routes: a token with publish_actions posts now, a token without it asks for
     * that permission, and no token starts a publish login.
     */
    public static void performPublish(String name, String description, String imageUrl, String linkUrl) {
        Utils.disableAutoAbort();
        pendingAction = PendingAction.POST_STATUS_UPDATE;
        pendingShareName = name;
        pendingShareDescription = description;
        pendingShareImageUrl = imageUrl;
        pendingShareLinkUrl = linkUrl;
        if(AccessToken.getCurrentAccessToken() != null) {
            if(hasPermission("publish_actions"))
            {
                handlePendingAction();
            }
            else
            {
                loginWithPermission(PendingAction.POST_STATUS_UPDATE);
            }
        }
        else
            loginWithPermission(PendingAction.POST_STATUS_UPDATE);
    }

    @SuppressWarnings("incomplete-switch")
    private static void loginWithPermission(PendingAction actionType) {
        switch (actionType) {
            case VERIFY_FACEBOOK_ID:
            case BIND_FACEBOOK_ID:
                logout();
                LoginManager.getInstance().logInWithReadPermissions(activity, null);
                break;
            case POST_STATUS_UPDATE:
                LoginManager.getInstance().setDefaultAudience(DefaultAudience.FRIENDS)
                        .logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
                break;
        }
    }
    
    private static boolean hasPermission(String permission) {

        // Returns false whenever no token is present.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null && accessToken.getPermissions().contains(permission)) {
            return true;
        }

        return false;
    }

    @SuppressWarnings("ConstantConditions")
    private static void handlePendingAction() {
        // The request is copied and cleared before acting, so postStatusUpdate can set
        // POST_STATUS_UPDATE back again without being overwritten.
        PendingAction previouslyPendingAction = pendingAction;
        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
            case VERIFY_FACEBOOK_ID:
                // Verification fails only when an expected id was given and it differs from the
                // token's id. For example, expected "123" with token user "456" logs out and shows
                // the failure toast, while expected "" with token user "456" reports success for
                // "456".
                if(!pendingFacebookId.isEmpty() && pendingFacebookId.compareTo(AccessToken.getCurrentAccessToken().getUserId()) != 0) {
                    logout();
                    Utils.showToast("facebook_id_verify_failed");
                }
                else {
                    Utils.verifyFacebookSuccess(AccessToken.getCurrentAccessToken().getUserId());
                }
                break;
            case BIND_FACEBOOK_ID:
                Utils.bindFacebookId(AccessToken.getCurrentAccessToken().getUserId());
                break;
            case POST_STATUS_UPDATE:
                postStatusUpdate();
                break;
        }
    }

    /**
     * Handles results from both the dialog and ShareApi. Every outcome re-enables auto-abort, and
     * only success shows a toast and reports shareSuccess.
     */
    private static FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
            Utils.enableAutoAbort();
        }

        @Override
        public void onError(FacebookException error) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
            Utils.enableAutoAbort();
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Utils.showToast("share_success");
            Utils.enableAutoAbort();
            Utils.shareSuccess();
        }

    };

    private static void postStatusUpdate() {
        // The share content is built from the values saved by performPublish, with both URLs
        // parsed as given.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle(pendingShareName)
                .setContentDescription(pendingShareDescription)
                .setContentUrl(Uri.parse(pendingShareLinkUrl))
                .setImageUrl(Uri.parse(pendingShareImageUrl))
                .build();
        if (canPresentShareDialog) {
            shareDialog.show(linkContent);
        } else if (hasPermission("publish_actions")) {
            ShareApi.share(linkContent, shareCallback);
        } else {
            // With neither the dialog nor permission available, the publish request is stored
            // again so the next successful publish login can resume it.
            pendingAction = PendingAction.POST_STATUS_UPDATE;
        }
    }
}
