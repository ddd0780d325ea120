/*
 * Gets an ads provider for a placement from one static AdProviderFactory. Each get call hands the
 * context and placement ID to that factory.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.providers.AdProviderFactory;
import com.solrefen.android.adsdk.ads.providers.AdsProvider;
import com.solrefen.android.adsdk.ads.providers.models.ProviderFactory;

class ViewAdProviders {
    private static ProviderFactory providerFactory = new AdProviderFactory();

    public static AdsProvider get(@NonNull Context context, @NonNull String placementId) {
        return providerFactory.createAdProvider(context, placementId);
    }
}
