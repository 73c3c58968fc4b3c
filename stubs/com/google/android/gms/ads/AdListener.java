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

    // Tells the listener, if one is set, how a placeholder load went.
    static void answer(AdListener listener, boolean served) {
        if (listener == null) {
            return;
        }
        if (served) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }
}
