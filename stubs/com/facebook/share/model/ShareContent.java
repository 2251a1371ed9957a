// Stand-in for the Facebook SDK (com.facebook), a sign-in and share service that can't be had here: what is shared, with its hashtag.
package com.facebook.share.model;

public abstract class ShareContent {

    private final ShareHashtag shareHashtag;

    ShareContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }
}
