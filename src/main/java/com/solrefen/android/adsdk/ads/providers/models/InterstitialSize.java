/*
 * Interstitial size type; its shared default is 320 wide by 480 high, a portrait frame.
 */
package com.solrefen.android.adsdk.ads.providers.models;

/**
 * Requested interstitial size, in pixels.
 */
public class InterstitialSize extends AdSize {
    public static final InterstitialSize DEFAULT_INTERSTITIAL_SIZE = new InterstitialSize(320, 480);

    public InterstitialSize(int width, int height) {
        super(width, height);
    }
}
