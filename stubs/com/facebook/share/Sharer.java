// Stand-in for the Facebook SDK (com.facebook), a sign-in and share service that can't be had here: a share's result.
package com.facebook.share;

public interface Sharer {

    class Result {
        @Override
        public String toString() {
            return "Sharer.Result";
        }
    }
}
