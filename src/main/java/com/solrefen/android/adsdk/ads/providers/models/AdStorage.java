package com.solrefen.android.adsdk.ads.providers.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdType;

/**
 * Cache of ads looked up by ad type, placement id and an optional request tag, so requests from
 * different sources for one placement can be kept apart.
 */
public interface AdStorage {
    /**
     * Retrieves the current cached ad
     *
     * @param type          the relevant {@link AdType} of the ad
     * @param placementId   the requesting placement id
     * @param requestTag additional identifier to separate requests (for example keyboard)
     * @return {@link Ad} the cached {@link Ad} or null if non found or expired
     */
    @Nullable
    Ad getAd(@NonNull AdType type, @NonNull String placementId, @Nullable String requestTag);

    /**
     * Stores a current cached ad
     *
     * @param ad          the ad object to store
     * @param type        the relevant {@link AdType} of the ad
     * @param placementId the placement id
     */
    void storeAd(@NonNull Ad ad, @NonNull AdType type, @NonNull String placementId, @Nullable String requestTag);

    /**
     * Clears all stored ads
     */
    void clearAds();
}
