/*
 * Immutable values that VASTModel reads from one MediaFile element; the URL and type may be null,
 * and sizes that could not be read are stored as 0.
 */
package com.solrefen.android.adsdk.ads.rendering.vast.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One MediaFile of a VAST Linear creative: its URL, MIME type and frame size.
 */
public class MediaFile {
    @Nullable
    private final String value;
    @Nullable
    private final String type;
    private final int width;
    private final int height;

    /**
     * Package-private, so only code in this package, such as VASTModel, creates these.
     */
    MediaFile(@Nullable String value, @Nullable String type, int width, int height) {
        this.value = value;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    @Nullable
    public String getValue() {
        return value;
    }

    @Nullable
    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * A 1280 by 720 file gives 921600; a side stored as 0 gives 0.
     */
    public int getArea() {
        return width * height;
    }

    @NonNull
    @Override
    public String toString() {
        return "MediaFile [value=" + value + ", type=" + type + ", width=" + width + ", height=" + height + "]";
    }
}
