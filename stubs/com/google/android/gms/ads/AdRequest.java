// Stand-in for the Google Mobile Ads SDK, which is not served here: only what ThaliaAdManager calls.
package com.google.android.gms.ads;

/**
 * A request for an ad; this stand-in's network never fills one.
 */
public class AdRequest {
    /** The error code of a request that the network had no ad for. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Tells the listener, on the main thread, that the load failed for want of an ad. */
    static void failLater(final AdListener listener) {
        // Unlike the real SDK, no request is made; a no-fill failure is simply posted to the main
        // looper.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
