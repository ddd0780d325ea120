package com.solrefen.android.adsdk.ads.providers.models;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * Represents an {@link InputStream} of a downloaded file with the expected size
 */
public class DownloadedInputStream {
    @NonNull
    private final InputStream inputStream;
    /**
     * Expected size, exactly as the caller passed it. It is never checked against the bytes the
     * stream actually delivers.
     */
    private final long size;

    public DownloadedInputStream(@NonNull InputStream inputStream, long size) {
        this.inputStream = inputStream;
        this.size = size;
    }

    @NonNull
    public InputStream getInputStream() {
        return inputStream;
    }

    public long getSize() {
        return size;
    }
}
