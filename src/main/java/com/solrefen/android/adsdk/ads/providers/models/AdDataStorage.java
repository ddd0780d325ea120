package com.solrefen.android.adsdk.ads.providers.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Interface for storage of the user interaction data according to the specific {@link Ad}
 */
public interface AdDataStorage {
    /**
     * Returns stored {@link AdInteractionData} or null if no interaction data was ever stored or was cleared
     */
    @Nullable
    AdInteractionData getAdInteractionData(@NonNull Ad ad);

    /**
     * Stores {@link AdInteractionData}
     */
    void storeAdInteractionData(@NonNull Ad ad, @NonNull AdInteractionData adInteractionData);

    /**
     * Clears all stored {@link AdInteractionData}
     */
    void clearAdInteractionData();
}
