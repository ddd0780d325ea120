/*
 * Video size type with a shared 560 by 320 default, wider than tall.
 */
package com.solrefen.android.adsdk.ads.providers.models;

/**
 * Requested video size, in pixels.
 */
public class VideoSize extends AdSize {
    public static final VideoSize DEFAULT_VIDEO_SIZE = new VideoSize(560, 320);

    public VideoSize(int width, int height) {
        super(width, height);
    }
}
