package com.solrefen.android.adsdk.ads.providers.models;

/**
 * Requested interstitial size, in pixels.
 */
public class InterstitialSize {
    public static final InterstitialSize DEFAULT_INTERSTITIAL_SIZE = new InterstitialSize(320, 480);

    private final int width;
    private final int height;

    public InterstitialSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
