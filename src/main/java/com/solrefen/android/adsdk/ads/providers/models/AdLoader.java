package com.solrefen.android.adsdk.ads.providers.models;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.rendering.view.AdListener;

/**
 * Interface for loading ready ad instances
 */
public interface AdLoader {
    /**
     * Loading of the {@link Ad} instance specified by the PlacementId
     * @param request which holds all parameters needed for loading an {@link Ad}
     * @param listener which provides callback from loading {@link Ad} to rendering
     */
    void loadAd(@NonNull AdRequest request, @NonNull AdListener listener);

}
