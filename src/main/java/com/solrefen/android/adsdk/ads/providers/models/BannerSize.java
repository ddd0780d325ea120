/*
 * Banner size with a shared 320 by 50 default, which the example activity requests.
 */
package com.solrefen.android.adsdk.ads.providers.models;

/**
 * Requested banner size, in pixels.
 */
public class BannerSize extends AdSize {
    public static final BannerSize DEFAULT_BANNER_SIZE = new BannerSize(320, 50);

    public BannerSize(int width, int height) {
        super(width, height);
    }
}
