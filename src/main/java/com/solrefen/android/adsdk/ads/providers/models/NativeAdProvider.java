/*
 * An Ad built from an Offer, with the ad type taken from the offer itself; it sets no minimum
 * size.
 */
package com.solrefen.android.adsdk.ads.providers.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public class NativeAdProvider extends Ad {

    public NativeAdProvider(@NonNull String placementId,
                            @NonNull Offer offer,
                            @Nullable File bigImageFile,
                            @Nullable File iconFile) {
        super(placementId, offer.getType(), offer, bigImageFile, iconFile);
    }

    /**
     * Returns 0 for width and height whatever the context, so a native ad never asks for a minimum
     * size.
     */
    @Override
    public int getMinWidth(@NonNull Context context) {
        return 0;
    }

    @Override
    public int getMinHeight(@NonNull Context context) {
        return 0;
    }
}
