// Stand-in for the Google Mobile Ads SDK, which is not served here: only what ThaliaAdManager calls.
// Its network never fills, so no interstitial is ever ready to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.failLater(listener);
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing here; the real SDK shows a loaded ad full screen.
     */
    public void show() {
    }
}
