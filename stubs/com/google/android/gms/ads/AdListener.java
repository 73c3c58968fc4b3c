/*
 * Stand-in for the ads library's AdListener: no ad network can be reached here. Only the
 * callbacks that AdManager overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
