// Stand-in for the Adjust SDK (com.adjust.sdk), an ad attribution service that can't be had here: a plain holder.
package com.adjust.sdk;

public class AdjustEventFailure {
}
