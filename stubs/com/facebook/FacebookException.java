// Stand-in for the Facebook SDK (com.facebook), a sign-in and share service that can't be had here: its error.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
