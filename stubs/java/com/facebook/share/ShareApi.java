package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's direct share: it succeeds only with the publish_actions grant.
 */
public final class ShareApi {
    /**
     * Reports success with no Graph request, unlike the SDK, which posts the share.
     */
    public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && token.getPermissions().contains("publish_actions"))
            callback.onSuccess(new Sharer.Result());
        else
            callback.onError(new FacebookException("publish_actions is not granted"));
    }
}
