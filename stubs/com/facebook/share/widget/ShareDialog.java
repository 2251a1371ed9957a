// Stand-in for the Facebook SDK (com.facebook), a sign-in and share service that can't be had here: the share dialog. It opens the share
// screen with what is shared in its extras.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // Always true here; the SDK answers by whether the Facebook app or its web fallback can
        // show that content type.
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(FacebookActivity.SHARE_REQUEST_CODE,
                (resultCode, data) -> FacebookActivity.deliver(callback, resultCode, data, new Sharer.Result()));
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        if (content instanceof ShareLinkContent) {
            intent.putExtra(FacebookActivity.EXTRA_LINK, String.valueOf(((ShareLinkContent) content).getContentUrl()));
        }
        if (content instanceof SharePhotoContent) {
            intent.putExtra(FacebookActivity.EXTRA_PHOTOS, ((SharePhotoContent) content).getPhotos().size());
        }
        if (content.getShareHashtag() != null) {
            intent.putExtra(FacebookActivity.EXTRA_HASHTAG, content.getShareHashtag().getHashtag());
        }
        activity.startActivityForResult(intent, FacebookActivity.SHARE_REQUEST_CODE);
    }
}
