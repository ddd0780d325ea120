/*
 * Holds a fixed width and height; the package-private constructor keeps subclasses inside this
 * package.
 */
package com.solrefen.android.adsdk.ads.providers.models;

/**
 * A requested ad size, in pixels.
 */
public abstract class AdSize {
    private final int width;
    private final int height;

    AdSize(int width, int height) {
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
