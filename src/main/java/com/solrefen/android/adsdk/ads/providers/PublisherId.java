/*
 * Holds the publisher ID for the whole process: init replaces the single instance, and get reads
 * from it, throwing NullPointerException if init has not run yet.
 */
package com.solrefen.android.adsdk.ads.providers;

import androidx.annotation.NonNull;

class PublisherId {

    private static PublisherId sInstance;
    private final String publisherId;

    static void init(@NonNull String publisherId) {
        sInstance = new PublisherId(publisherId);
    }

    @NonNull
    public static String get() {
        return sInstance.getPublisherId();
    }

    private PublisherId(@NonNull String publisherId) {
        this.publisherId = publisherId;
    }

    @NonNull
    private String getPublisherId() {
        return publisherId;
    }

}
