/*
 * Stand-in for the ad service (not part of this project): no ad network is reached; it hands the
 * project plain placeholders so that the project's own ad code runs.
 */
package com.mellador.clea;

/**
 * Loads ads by slot. Every load at once hands the callback one placeholder of each format, a
 * banner and an interstitial; the caller keeps the format it shows.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public AdHandle load(int slot, AdCallback callback) {
        callback.onAdLoaded(new BannerAdItem());
        callback.onAdLoaded(new InterstitialAdItem());
        return new AdHandle();
    }
}
