package com.solrefen.android.adsdk.ads.providers.models;

/**
 * Requested banner size, in pixels.
 */
public class BannerSize {
    public static final BannerSize DEFAULT_BANNER_SIZE = new BannerSize(320, 50);

    private final int width;
    private final int height;

    public BannerSize(int width, int height) {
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
