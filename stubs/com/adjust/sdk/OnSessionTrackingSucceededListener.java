// Stand-in for the Adjust SDK (com.adjust.sdk), an ad attribution service that can't be had here: a listener.
package com.adjust.sdk;

public interface OnSessionTrackingSucceededListener {
    void onSessionTrackingSucceeded(AdjustSessionSuccess success);
}
