/*
 * An Ad built from an Offer, with its type taken from the offer. It stores raw minimum creative
 * width and height and converts each one through GraphicUtils.getScaledPixels with the caller's
 * context every time a minimum size is requested.
 */
package com.solrefen.android.adsdk.ads.providers.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.utils.GraphicUtils;

import java.io.File;

public class WebViewAd extends Ad {

    /**
     * Kept as passed in; scaling is put off to the getters, so each result depends on the context
     * given at that call.
     */
    private final int creativeMinWidth;
    private final int creativeMinHeight;

    public WebViewAd(@NonNull String placementId,
                     @NonNull Offer offer,
                     int creativeMinWidth,
                     int creativeMinHeight,
                     @Nullable File bigImageFile,
                     @Nullable File iconFile) {
        super(placementId, offer.getType(), offer, bigImageFile, iconFile);
        this.creativeMinWidth = creativeMinWidth;
        this.creativeMinHeight = creativeMinHeight;
    }

    @Override
    public int getMinWidth(@NonNull Context context) {
        return GraphicUtils.getScaledPixels(context, creativeMinWidth);
    }

    @Override
    public int getMinHeight(@NonNull Context context) {
        return GraphicUtils.getScaledPixels(context, creativeMinHeight);
    }
}
