/*
 * Base class for a fetched ad. It copies the ids, URLs and package name out of an Offer at
 * construction, stamps the fetch time and keeps the creative and icon files. Title, description,
 * call-to-action text, content and VAST model are read from the offer on each call instead.
 * Subclasses supply the minimum width and height. Equality and hashing cover the placement, type,
 * copied offer fields, fetch timestamp and the offer, which is what lets instances serve as map
 * keys for interaction data.
 */
package com.solrefen.android.adsdk.ads.providers.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.rendering.vast.model.VASTModel;
import com.solrefen.android.adsdk.ads.utils.Constants;

import java.io.File;
import java.util.Date;

public abstract class Ad {

    /**
     * Long.MAX_VALUE means no practical cap; adding anything to it overflows to a negative number.
     */
    private static final long MAX_SHOW_TIME = Long.MAX_VALUE; // max runtime long
    /**
     * Assuming 60,000 ms per minute, this is 3,000,000 ms, in the same millisecond unit as
     * fetchedTimestamp.
     */
    private static final long MAX_AD_CACHING_TIME = 50 * Constants.MSEC_PER_MINUTE; // 50 minutes
    /**
     * One second in milliseconds, returned by getMinImpressionTime.
     */
    private static final long MINIMAL_IMPRESSION_TIME = Constants.MSEC_PER_SEC;
    @NonNull
    private final Offer offer;
    @NonNull
    private final String placementId;
    @NonNull
    private final AdType adType;
    @Nullable
    private final String creativeId;
    @Nullable
    private final String adPackageName;
    @Nullable
    private File creativeFile;
    @Nullable
    private final File iconFile;
    @Nullable
    private final String impressionUrl;
    @Nullable
    private final String clickUrl;
    @Nullable
    private final String offerId;

    private final long fetchedTimestamp;

    public Ad(@NonNull String placementId,
              @NonNull AdType adType,
              @NonNull Offer offer,
              @Nullable File creativeFile,
              @Nullable File iconFile) {
        this.offer = offer;
        this.placementId = placementId;
        this.creativeId = offer.getCreativeId();
        this.offerId = offer.getOfferId();
        this.creativeFile = creativeFile;
        // Wall-clock milliseconds at construction. The value also feeds equals and hashCode, so
        // two ads built from the same offer in different milliseconds are not equal.
        this.fetchedTimestamp = System.currentTimeMillis();
        this.adType = adType;
        this.impressionUrl = offer.getImpressionUrl();
        this.adPackageName = offer.getPackageName();
        this.clickUrl = offer.getClickUrl();
        this.iconFile = iconFile;
    }

    @Nullable
    public VASTModel getVastModel() {
        return this.offer.getVastModel();
    }

    @NonNull
    public AdType getType() {
        return adType;
    }

    public long getMaxShowTime() {
        return MAX_SHOW_TIME;
    }

    public long getMaxCacheTime() {
        return MAX_AD_CACHING_TIME;
    }

    public long getMinImpressionTime() {
        return MINIMAL_IMPRESSION_TIME;
    }

    @Nullable
    public String getPackageName() {
        return adPackageName;
    }

    public long getFetchedTimestamp() {
        return fetchedTimestamp;
    }

    /**
     * Impression URL
     */
    @Nullable
    public String getImpressionUrl() {
        return impressionUrl;
    }

    /**
     * Click URL
     */
    @Nullable
    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * CreativeId of the offer. Can be null
     */
    @Nullable
    public String getCreativeId() {
        return creativeId;
    }

    /**
     * Returns the offer's creative URL field, which may hold markup rather than a URL, as isHTML
     * checks.
     */
    @Nullable
    public String getContent() {
        return offer.getCreativeUrl();
    }

    @NonNull
    public String getPlacementId() {
        return placementId;
    }

    /**
     * Size limits take a Context, so each subclass computes them per call.
     */
    public abstract int getMinWidth(@NonNull Context context);

    public abstract int getMinHeight(@NonNull Context context);

    @Nullable
    public File getIconFile() {
        return iconFile;
    }

    /**
     * Title of the offer
     */
    public String getTitle() {
        return offer.getTitle();
    }

    /**
     * Description of the offer
     */
    public String getDescription() {
        return offer.getDescription();
    }

    /**
     * Call To Action text of the offer
     */
    public String getCallToActionText() {
        return offer.getCallToActionText();
    }

    @Nullable
    public File getCreativeFile() {
        return creativeFile;
    }

    /**
     * True only when the creative string contains the literal text <a href; a null creative, or
     * markup without such a link, gives false. For example, "<div><a href=x>" gives true and "<img
     * src=x>" gives false.
     */
    public boolean isHTML() {
        String offerContent = offer.getCreativeUrl();
        return offerContent != null && offerContent.contains("<a href");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requiring the exact same class means instances of different subclasses are never equal,
        // even with matching fields.
        if (o == null || getClass() != o.getClass()) return false;

        Ad ad = (Ad) o;

        if (fetchedTimestamp != ad.fetchedTimestamp) return false;
        if (!placementId.equals(ad.placementId)) return false;
        if (adType != ad.adType) return false;
        if (creativeId != null ? !creativeId.equals(ad.creativeId) : ad.creativeId != null)
            return false;
        if (adPackageName != null ? !adPackageName.equals(ad.adPackageName) : ad.adPackageName != null)
            return false;
        if (impressionUrl != null ? !impressionUrl.equals(ad.impressionUrl) : ad.impressionUrl != null)
            return false;
        if (clickUrl != null ? !clickUrl.equals(ad.clickUrl) : ad.clickUrl != null) return false;
        if (offerId != null ? !offerId.equals(ad.offerId) : ad.offerId != null) return false;
        return offer.equals(ad.offer);
    }

    @Override
    public int hashCode() {
        int result = placementId.hashCode();
        result = 31 * result + adType.hashCode();
        result = 31 * result + (creativeId != null ? creativeId.hashCode() : 0);
        result = 31 * result + (adPackageName != null ? adPackageName.hashCode() : 0);
        result = 31 * result + (impressionUrl != null ? impressionUrl.hashCode() : 0);
        result = 31 * result + (clickUrl != null ? clickUrl.hashCode() : 0);
        result = 31 * result + (offerId != null ? offerId.hashCode() : 0);
        // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves, the same
        // result as Long.hashCode.
        result = 31 * result + (int) (fetchedTimestamp ^ (fetchedTimestamp >>> 32));
        result = 31 * result + offer.hashCode();
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        // The fetch timestamp is rendered as a Date in the default time zone.
        return "Ad{" +
                "placementId='" + placementId + '\'' +
                ", adType=" + adType +
                ", creativeId='" + creativeId + '\'' +
                ", adPackageName='" + adPackageName + '\'' +
                ", impressionUrl='" + impressionUrl + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", offerId='" + offerId + '\'' +
                ", fetchedTimestamp=" + new Date(fetchedTimestamp) +
                ", offer=" + offer +
                '}';
    }
}
