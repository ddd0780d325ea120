package com.solrefen.android.adsdk.ads.providers.models;

/**
 * Requested video size, in pixels.
 */
public class VideoSize {
    public static final VideoSize DEFAULT_VIDEO_SIZE = new VideoSize(560, 320);

    private final int width;
    private final int height;

    public VideoSize(int width, int height) {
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
