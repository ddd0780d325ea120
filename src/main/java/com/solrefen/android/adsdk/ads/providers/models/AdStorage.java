package com.solrefen.android.adsdk.ads.providers.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdType;

/**
 * Cache of ads looked up by ad type, publisher id and an optional request tag, so requests from
 * different sources under one publisher can be kept apart.
 */
public interface AdStorage {
    /**
     * Retrieves the current cached ad
     *
     * @param type          the relevant {@link AdType} of the ad
     * @param publisherId   the requesting publisher Id
     * @param requestTag additional identifier to separate requests (for example keyboard)
     * @return {@link Ad} the cached {@link Ad} or null if non found or expired
     */
    @Nullable
    Ad getAd(@NonNull AdType type, @NonNull String publisherId, @Nullable String requestTag);

    /**
     * Stores a current cached ad
     *
     * @param ad          the ad object to store
     * @param type        the relevant {@link AdType} of the ad
     * @param publisherId the publisher Id
     */
    void storeAd(@NonNull Ad ad, @NonNull AdType type, @NonNull String publisherId, @Nullable String requestTag);

    /**
     * Clears all stored ads
     */
    void clearAds();
}
