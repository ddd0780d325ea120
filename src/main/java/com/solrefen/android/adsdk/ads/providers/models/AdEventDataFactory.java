package com.solrefen.android.adsdk.ads.providers.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.solrefen.android.adsdk.ads.events.enums.AdEvent;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.storage.model.LocalUserData;

/**
 * Interface for object responsible for parsing ad events into report objects
 */

public interface AdEventDataFactory<T> {

    /**
     * Method to create report objects from {@link AdEvent}
     */

    @Nullable
    @WorkerThread
    T createAdReport(@NonNull Context context, @NonNull AdEvent adEvent, @NonNull String publisherId, @NonNull String placementId, @Nullable String requestTag, @NonNull AdType adType, @Nullable final Ad ad, @Nullable final AdInteractionData adInteractionData, @NonNull LocalUserData localUserData, @NonNull final DeviceConfiguration deviceConfiguration);

}
