/*
 * Describes one ad load for a placement, with optional banner, interstitial and video sizes, and
 * is assembled through the nested Builder. The constructor is package-private, so code outside the
 * package must use the Builder, which copies its size fields into a fresh request on each build.
 */
package com.solrefen.android.adsdk.ads.providers.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

public class AdRequest {
    @NonNull
    private final String placementId;
    @NonNull
    private final String id;

    @Nullable
    private InterstitialSize interstitialSize;
    @Nullable
    private BannerSize bannerSize;
    @Nullable
    private VideoSize videoSize;

    AdRequest(@NonNull String placementId) {
        this.placementId = placementId;
        // Appends a random UUID to the placement id, giving for example "home@" followed by a
        // UUID, so two requests for the same placement get different ids.
        this.id = placementId+"@"+UUID.randomUUID().toString(); // unique id per request
    }

    @NonNull
    public String getPlacementId() {
        return placementId;
    }

    @Nullable
    public BannerSize getBannerSize() {
        return bannerSize;
    }

    @Nullable
    public InterstitialSize getInterstitialSize() {
        return interstitialSize;
    }

    @Nullable
    public VideoSize getVideoSize() {
        return videoSize;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public static class Builder {
        @NonNull
        private final String placementId;

        private BannerSize bannerSize;
        private InterstitialSize interstitialSize;
        private VideoSize videoSize;

        public Builder(@NonNull String placementId) {
            this.placementId = placementId;
        }

        /**
         * The three adSize overloads are selected by argument type; each sets one size and leaves
         * the others alone, and calling the same overload again overwrites its earlier value.
         */
        public Builder adSize(@NonNull BannerSize bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        public Builder adSize(@NonNull InterstitialSize interstitialSize) {
            this.interstitialSize = interstitialSize;
            return this;
        }

        public Builder adSize(@NonNull VideoSize videoSize) {
            this.videoSize = videoSize;
            return this;
        }

        /**
         * Each call creates a new request with a new id, so one builder can produce several
         * distinct requests that share the same sizes.
         */
        public AdRequest build() {
            AdRequest adRequest = new AdRequest(placementId);
            adRequest.bannerSize = this.bannerSize;
            adRequest.interstitialSize = this.interstitialSize;
            adRequest.videoSize = this.videoSize;
            return adRequest;
        }
    }
}
