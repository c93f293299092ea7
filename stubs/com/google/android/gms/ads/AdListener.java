// Stand-in for the Google Mobile Ads SDK, which is not served here: only what ThaliaAdManager calls.
package com.google.android.gms.ads;

/**
 * Told how an ad's load ends and when a shown ad closes.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
