// Stand-in for the Facebook SDK (com.facebook), a sign-in and share service that can't be had here: the signed-in account's token. The
// account's name and picture are kept beside it, for the Graph "me" request.
package com.facebook;

import java.util.Date;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Date expires;
    final String name;
    final String pictureUrl;

    public AccessToken(String token, String userId, Date expires, String name, String pictureUrl) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        // Only sets the field; the SDK's version also saves the token and tells listeners of the
        // change.
        current = token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return expires;
    }
}
