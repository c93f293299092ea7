/*
 * Keeps one process-wide manager that owns a single interstitial and builds a new banner on each
 * call. The interstitial is created and starts loading only on the first createBanner call, so
 * showInterstitial returns false until some screen has asked for a banner and that ad has loaded.
 * Each show replaces the ad listener, so only the latest caller hears the close. Callers treat
 * false as "finish now" and true as "wait for interstitialClosed".
 */
package com.soldaria.locker;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's one place for ads: a banner for each screen, and an interstitial that a screen may
 * show before it closes.
 */
public class ThaliaAdManager {

    /** Told when the interstitial that showInterstitial showed for adType has closed. */
    public interface OnInterstitialClosed {
        void interstitialClosed(int adType);
    }

    /** Told whether the banner that createBanner made has loaded. */
    public interface BannerListenerInterface {
        void bannerLoaded(boolean loaded);
    }

    /**
     * Created lazily in getInstance, which is synchronized so concurrent first calls share one
     * manager.
     */
    private static ThaliaAdManager instance;
    private InterstitialAd interstitial;

    public static synchronized ThaliaAdManager getInstance() {
        if (instance == null) {
            instance = new ThaliaAdManager();
        }
        return instance;
    }

    /**
     * Starts loading a banner and returns it; the screen adds it to its holder once listener hears
     * that it loaded. The first call also starts loading the interstitial.
     */
    public AdView createBanner(Activity activity, final BannerListenerInterface listener) {
        if (interstitial == null) {
            // The application context is used because this interstitial outlives the activity that
            // triggered its creation.
            interstitial = new InterstitialAd(activity.getApplicationContext());
            interstitial.loadAd(new AdRequest.Builder().build());
        }
        AdView banner = new AdView(activity);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.bannerLoaded(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load reports false, so the screen can leave its banner holder empty.
                listener.bannerLoaded(false);
            }
        });
        // Loading is asynchronous; the banner returned is not yet filled.
        banner.loadAd(new AdRequest.Builder().build());
        return banner;
    }

    /**
     * Shows the interstitial if one is ready and returns true; listener then hears adType when it
     * closes, and the next one starts loading. Returns false when none is ready.
     */
    public boolean showInterstitial(final int adType, final OnInterstitialClosed listener) {
        if (interstitial == null || !interstitial.isLoaded()) {
            return false;
        }
        // Set just before show, so this call's adType and listener are the ones reported.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                listener.interstitialClosed(adType);
                // The next ad loads after the listener has run, so showInterstitial returns false
                // until that load completes.
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitial.show();
        return true;
    }
}
