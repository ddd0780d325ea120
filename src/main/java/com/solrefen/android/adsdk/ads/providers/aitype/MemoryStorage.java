/*
 * Keeps loaded ads and their interaction data in two in-memory concurrent maps, so one object
 * serves as both ad storage and interaction-data storage. Ads are keyed by ad type, placement id
 * and an optional request tag. Interaction data is keyed by the Ad itself, so it depends on Ad's
 * equals and hashCode. Nothing outlives this object.
 */
package com.solrefen.android.adsdk.ads.providers.aitype;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.providers.models.AdDataStorage;
import com.solrefen.android.adsdk.ads.providers.models.AdInteractionData;
import com.solrefen.android.adsdk.ads.providers.models.AdStorage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class MemoryStorage implements AdStorage, AdDataStorage {
    /**
     * A later storeAd with the same type, placement and tag replaces the earlier ad.
     */
    private final Map<AdCacheKey, Ad> adCache = new ConcurrentHashMap<>();
    /**
     * ConcurrentHashMap rejects null keys and values, so a null passed here despite the
     * annotations throws NullPointerException.
     */
    private final Map<Ad, AdInteractionData> interactionDataMap = new ConcurrentHashMap<>();

    @Nullable
    @Override
    public Ad getAd(@NonNull AdType adType, @NonNull String placementId, @Nullable String requestTag) {
        return adCache.get(createCacheKey(adType, placementId, requestTag));
    }

    @Override
    public void storeAd(@NonNull Ad ad, @NonNull AdType adType, @NonNull String placementId, @Nullable String requestTag) {
        adCache.put(createCacheKey(adType, placementId, requestTag), ad);
    }

    @Override
    public void clearAds() {
        clear();
    }

    /**
     * Both public clear methods route here, so clearing ads also drops every interaction record,
     * and clearing interaction data also drops every cached ad.
     */
    private void clear() {
        adCache.clear();
        interactionDataMap.clear();
    }

    @NonNull
    private AdCacheKey createCacheKey(@NonNull AdType adType, @NonNull String placementId, @Nullable String requestTag) {
        return new AdCacheKey(adType, placementId, requestTag);
    }

    @Nullable
    @Override
    public AdInteractionData getAdInteractionData(@NonNull Ad ad) {
        return interactionDataMap.get(ad);
    }

    @Override
    public void storeAdInteractionData(@NonNull Ad ad, @NonNull AdInteractionData adInteractionData) {
        interactionDataMap.put(ad, adInteractionData);
    }

    @Override
    public void clearAdInteractionData() {
        clear();
    }

    /**
     * Value key: two keys match when the types and placement ids are equal and the request tags
     * are both null or equal; hashCode mixes the same three fields so that equal keys hash alike.
     */
    private class AdCacheKey {
        @NonNull
        private final AdType adType;
        @NonNull
        private final String placementId;
        @Nullable
        private final String requestTag;

        private AdCacheKey(@NonNull AdType adType, @NonNull String placementId, @Nullable String requestTag) {
            this.adType = adType;
            this.placementId = placementId;
            this.requestTag = requestTag;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AdCacheKey that = (AdCacheKey) o;

            if (adType != that.adType) return false;
            if (!placementId.equals(that.placementId)) return false;
            return requestTag != null ? requestTag.equals(that.requestTag) : that.requestTag == null;

        }

        @Override
        public int hashCode() {
            int result = adType.hashCode();
            result = 31 * result + placementId.hashCode();
            // A null tag contributes 0, which matches equals treating two null tags as equal.
            result = 31 * result + (requestTag != null ? requestTag.hashCode() : 0);
            return result;
        }
    }
}
