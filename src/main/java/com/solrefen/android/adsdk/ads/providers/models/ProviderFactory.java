package com.solrefen.android.adsdk.ads.providers.models;

import android.content.Context;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.providers.AdsProvider;

/**
 * Defines a factory builder to construct an {@link AdsProvider} from a
 * given placement id
 */
public interface ProviderFactory {
    /**
     * Must return a provider built for the given placement id. Returning null is not allowed.
     */
    @NonNull
    AdsProvider createAdProvider(@NonNull Context context, @NonNull String placementId);
}
