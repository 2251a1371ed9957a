// Stand-in for the Facebook SDK (com.facebook), a sign-in and share service that can't be had here: the result callback of sign-in and share.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
