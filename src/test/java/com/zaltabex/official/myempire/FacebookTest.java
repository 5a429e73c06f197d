/*
 * Sends the Facebook messages (share, verify, bind, invite and logout) to the activity and answers
 * each login or dialog intent through reply. A login answer from loginAs follows the LoginManager
 * stub: RESULT_OK with a user id logs in with the permissions asked for, RESULT_FIRST_USER is an
 * error, and any other code is a cancel. Tests check toasts, started intents, the current
 * AccessToken and the native calls.
 */
package com.zaltabex.official.myempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class FacebookTest extends GameTestBase {
    /**
     * The share message carries the text, picture URL and link, in that order.
     */
    private static final String SHARE = "facebook;Come and play;https://example.com/pic.png;https://example.com/play";

    @Test
    public void shareLogsInForPublishThenSharesThroughTheDialog() {
        // With the Facebook app installed, sharing goes through a dialog started for result after
        // the login.
        install("com.facebook.katana");
        start();
        send(SHARE);
        assertTrue(ShadowToast.showedToast("Sharing on Facebook…"));
        // The first request is the login, which must ask only for publish_actions.
        Intent login = reply(OK, loginAs("42")).intent;
        assertEquals(Arrays.asList("publish_actions"), login.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        // The second request is the share dialog; answering OK counts as shared.
        ShadowActivity.IntentForResult share = reply(OK, null);
        assertEquals("https://example.com/play", share.intent.getStringExtra("link"));
        assertEquals("MyEmpire", share.intent.getStringExtra("title"));
        assertTrue(ShadowToast.showedToast("Shared on Facebook."));
        assertTrue(nativeCalls().contains("shareSuccess()"));
    }

    @Test
    public void shareWithoutTheFacebookAppPostsDirectlyWithThePublishGrant() {
        // No Facebook app, so the post is made without a dialog and nothing more starts after the
        // login.
        start();
        send(SHARE);
        reply(OK, loginAs("42"));
        assertTrue(ShadowToast.showedToast("Shared on Facebook."));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(nativeCalls().contains("shareSuccess()"));
    }

    @Test
    public void verifyAcceptsTheMatchingAccountThenAnEmptyIdWithTheTokenAtHand() {
        start();
        send("verify_facebook_id;42");
        reply(OK, loginAs("42"));
        // Without an id, the token left by the first login is used: no login starts, and success
        // is reported for 42 a second time.
        send("verify_facebook_id");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, Collections.frequency(nativeCalls(), "verifyFacebookSuccess(42)"));
    }

    @Test
    public void verifyRejectsAnotherAccountAndLogsOut() {
        start();
        send("verify_facebook_id;42");
        // User 7 does not match the expected 42, so the token is dropped and no success is
        // reported.
        reply(OK, loginAs("7"));
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(ShadowToast.showedToast("This Facebook account does not match your game account."));
        assertFalse(nativeCalls().toString().contains("verifyFacebookSuccess"));
    }

    @Test
    public void cancelledLoginEnablesAutoAbortAndVerifiesNothing() {
        start();
        send("verify_facebook_id;42");
        // The stub treats CANCELED as a cancel; auto abort was disabled when the login started and
        // must be enabled again.
        reply(CANCELED, null);
        assertEquals(Arrays.asList("disableAutoAbort()", "enableAutoAbort()"), nativeCalls());
    }

    @Test
    public void failedLoginEnablesAutoAbort() {
        start();
        send(SHARE);
        // RESULT_FIRST_USER is the stub's network error, which must also enable auto abort again.
        reply(Activity.RESULT_FIRST_USER, null);
        assertEquals(Arrays.asList("disableAutoAbort()", "enableAutoAbort()"), nativeCalls());
    }

    @Test
    public void bindLogsInThroughResultsRoutedPastBillingAndHandsOnTheUserId() {
        // With Play services installed, billing also handles activity results, yet the login
        // result must still reach the Facebook callback.
        install("com.google.android.gms");
        start();
        send("request_bind_facebook_id");
        reply(OK, loginAs("42"));
        assertTrue(nativeCalls().contains("bindFacebookId(42)"));
    }

    @Test
    public void inviteShowsTheDialogOnlyWithTheFacebookApp() {
        start();
        send("invite;https://example.com/app;https://example.com/preview.png");
        // Without the Facebook app, invite starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        install("com.facebook.katana");
        send("invite;https://example.com/app;https://example.com/preview.png");
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/app", invite.getStringExtra("app_link_url"));
        assertEquals("https://example.com/preview.png", invite.getStringExtra("preview_image_url"));
    }

    @Test
    public void logoutOneLogsOutOfFacebookAndZeroOnlyReturnsToTheStartLayer() {
        start();
        // The token is set directly, without a login.
        AccessToken.setCurrentAccessToken(new AccessToken("42", Collections.<String>emptyList()));
        // logout;0 keeps the token, logout;1 drops it, and both return to the start layer.
        send("logout;0");
        assertNotNull(AccessToken.getCurrentAccessToken());
        send("logout;1");
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(Arrays.asList("returnToStartLayer()", "returnToStartLayer()"), nativeCalls());
    }
}
