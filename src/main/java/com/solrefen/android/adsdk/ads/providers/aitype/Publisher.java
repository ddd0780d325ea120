package com.solrefen.android.adsdk.ads.providers.aitype;

import androidx.annotation.NonNull;

/**
 * Basic description of the publisher
 */
class Publisher {
    @NonNull
    private final String publisherId;

    /**
     * Publisher Constructor
     *
     * @param id - the publisher id
     */
    Publisher(@NonNull String id) {
        // The id is stored as given, with no check for null or empty values.
        this.publisherId = id;
    }

    /**
     * @return - the publisher id
     */
    @NonNull
    public String getPublisherId() {
        return publisherId;
    }
}
