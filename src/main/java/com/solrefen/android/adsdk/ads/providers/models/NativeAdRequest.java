/*
 * Describes a publisher's native ad layout. A Builder collects the root view, the placement id and
 * the resource ids of the views, and build() passes them to the private constructor. That
 * constructor looks up each id once with findViewById on the root view and checks the layout at
 * once, throwing IllegalStateException if the title, description or call-to-action view is
 * missing, or if neither image view is found. So any request that exists has all three text views
 * and at least one image view.
 */
package com.solrefen.android.adsdk.ads.providers.models;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NativeAdRequest extends AdRequest {
    @NonNull
    private final View adView;
    private final TextView titleTextView;
    private final TextView descriptionsTextView;
    private final TextView callToActionTextView;
    private final ImageView iconImageView;
    private final ImageView bigImageImageView;


    /**
     * Private, so the Builder is the only way to create a request, and the checks below always
     * run.
     */
    private NativeAdRequest(@NonNull View adView,
                            @NonNull String placementId,
                            @IdRes int titleTextViewResourceId,
                            @IdRes int descriptionsTextViewId,
                            @IdRes int callToActionTextViewId,
                            @IdRes int iconImageViewId,
                            @IdRes int bigImageImageViewId) {
        super(placementId);
        this.adView = adView;
        // Each lookup searches adView and its descendants once, at construction; ids never set in
        // the Builder arrive here as 0.
        this.titleTextView = adView.findViewById(titleTextViewResourceId);
        this.descriptionsTextView = adView.findViewById(descriptionsTextViewId);
        this.callToActionTextView = adView.findViewById(callToActionTextViewId);
        this.iconImageView = adView.findViewById(iconImageViewId);
        this.bigImageImageView = adView.findViewById(bigImageImageViewId);

        if (titleTextView == null) {
            throw new IllegalStateException("Native ad must contain a TextView to render ad title");
        }

        if (descriptionsTextView == null) {
            throw new IllegalStateException("Native ad must contain a TextView to render ad description text");
        }
        if (callToActionTextView == null) {
            throw new IllegalStateException("Native ad must contain a TextView or Button to render ad call to action text");
        }

        // Each image view is optional on its own, but at least one is required. For example,
        // setting only iconImageViewId passes this check and leaves getBigImageImageView()
        // returning null.
        if (iconImageView == null && bigImageImageView == null) {
            throw new IllegalStateException("Native ad must contain at least one ImageView to render ad icon and/or creative, you may provide one or both");
        }
    }

    @NonNull
    public View getAdView() {
        return adView;
    }

    @NonNull
    public TextView getTitleTextView() {
        return titleTextView;
    }

    @NonNull
    public TextView getDescriptionsTextView() {
        return descriptionsTextView;
    }

    @NonNull
    public TextView getCallToActionTextView() {
        return callToActionTextView;
    }

    /**
     * Nullable because the constructor needs only one of the two image views; the same holds for
     * the big image getter below.
     */
    @Nullable
    public ImageView getIconImageView() {
        return iconImageView;
    }

    @Nullable
    public ImageView getBigImageImageView() {
        return bigImageImageView;
    }

    public static class Builder {
        @NonNull
        private final View adView;
        @NonNull
        private final String placementId;
        /**
         * The id fields keep Java's default of 0 until their setter is called; each setter
         * overwrites the earlier value and returns this for chaining.
         */
        private int titleTextViewResourceId;
        private int descriptionsTextViewId;
        private int iconImageViewId;
        private int bigImageImageViewId;
        private int callToActionTextViewId;

        public Builder(@NonNull View adView, @NonNull String placementId) {
            this.adView = adView;
            this.placementId = placementId;
        }

        public Builder titleTextViewId(@IdRes int titleTextViewResourceId) {
            this.titleTextViewResourceId = titleTextViewResourceId;
            return this;
        }

        public Builder descriptionsTextViewId(@IdRes int descriptionsTextViewId) {
            this.descriptionsTextViewId = descriptionsTextViewId;
            return this;
        }

        public Builder iconImageViewId(@IdRes int iconImageViewId) {
            this.iconImageViewId = iconImageViewId;
            return this;
        }

        public Builder bigImageViewId(@IdRes int bigImageImageViewId) {
            this.bigImageImageViewId = bigImageImageViewId;
            return this;
        }

        public Builder callToActionTextViewId(@IdRes int callToActionTextViewId) {
            this.callToActionTextViewId = callToActionTextViewId;
            return this;
        }

        /**
         * Can throw IllegalStateException from the constructor when the ids do not resolve to the
         * views it needs; the Builder does no checks of its own.
         */
        public NativeAdRequest build() {
            return new NativeAdRequest(adView,
                    placementId,
                    titleTextViewResourceId,
                    descriptionsTextViewId,
                    callToActionTextViewId,
                    iconImageViewId,
                    bigImageImageViewId);
        }
    }
}
