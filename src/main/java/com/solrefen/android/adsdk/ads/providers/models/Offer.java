/*
 * Holds one provider ad in a single shared form. Most fields are final and set by the constructor,
 * but creativeUrl and vastModel can change later through setVastModel, which keeps only the first
 * model it gets and copies that model's picked media file URL into creativeUrl when no creative
 * URL is set yet. getOfferId picks an identifier with fallbacks. equals and hashCode compare every
 * field except vastData and vastModel, and creativeUrl is among them, so setVastModel can change
 * both.
 */
package com.solrefen.android.adsdk.ads.providers.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.rendering.vast.model.VASTModel;

/*
 * Represents a standard representation of an ad provider ad
 */
public class Offer {
    @NonNull
    private final AdType adType;
    @Nullable
    private final String impressionUrl;
    @NonNull
    private final String clickUrl;
    @Nullable
    private final String callToActionText;
    @Nullable
    private final String title;
    @Nullable
    private final String description;
    /**
     * Not final: it starts as the constructor's creativeData and may be filled in once by
     * setVastModel.
     */
    @Nullable
    private String creativeUrl;
    @Nullable
    private final String iconUrl;
    @Nullable
    private final String packageName;
    @Nullable
    private final String creativeId;
    @Nullable
    private final String offerId;
    @Nullable
    private final String vastData;
    /**
     * Null until setVastModel is called; the constructor stores vastData as a string but never
     * fills this field.
     */
    @Nullable
    private VASTModel vastModel;

    public Offer(
            @NonNull AdType adType,
            @Nullable String offerId,
            @Nullable String creativeId,
            @Nullable String creativeData,
            @Nullable String impressionUrl,
            @NonNull String clickUrl,
            @Nullable String title,
            @Nullable String description,
            @Nullable String callToActionText,
            @Nullable String iconUrl,
            @Nullable String vastData,
            @Nullable String packageName) {
        this.adType = adType;
        this.offerId = offerId;
        this.creativeId = creativeId;
        // The creativeData argument is stored as the creative URL.
        this.creativeUrl = creativeData;
        this.impressionUrl = impressionUrl;
        this.clickUrl = clickUrl;
        this.title = title;
        this.description = description;
        this.callToActionText = callToActionText;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.vastData = vastData;
    }


    @Nullable
    VASTModel getVastModel() {
        return vastModel;
    }

    private void setCreativeUrl(@Nullable String creativeUrl) {
        // TextUtils.isEmpty is also true for null, so this amounts to one emptiness check. A
        // creativeUrl of "" gets replaced by the VAST media URL; a non-empty one is kept.
        if (this.creativeUrl == null || TextUtils.isEmpty(this.creativeUrl)) {
            this.creativeUrl = creativeUrl;
        }
    }

    public void setVastModel(@NonNull VASTModel vastModel) {
        // Only the first model is stored; later calls are ignored entirely and do not touch
        // creativeUrl.
        if (this.vastModel == null) {
            this.vastModel = vastModel;
            // A null picked media URL leaves creativeUrl as it was.
            if (vastModel.getPickedMediaFileURL() != null) {
                setCreativeUrl(vastModel.getPickedMediaFileURL());
            }
        }
    }

    /**
     * This getter and several below are package-private, so only classes in this package can read
     * those fields.
     */
    @Nullable
    String getPackageName() {
        return packageName;
    }

    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    @Nullable
    String getImpressionUrl() {
        return impressionUrl;
    }

    @NonNull
    String getClickUrl() {
        return clickUrl;
    }

    @Nullable
    String getTitle() {
        return title;
    }

    @Nullable
    String getCallToActionText() {
        return callToActionText;
    }

    @Nullable
    String getDescription() {
        return description;
    }

    /**
     * Falls back in order. For example, offerId "" and creativeId "c7" give "c7"; if both are
     * empty the result is creativeUrl, which can itself be null.
     */
    String getOfferId() {
        return !TextUtils.isEmpty(offerId) ?
                offerId :
                !TextUtils.isEmpty(creativeId) ?
                        creativeId :
                        creativeUrl;
    }

    @Nullable
    String getCreativeId() {
        return creativeId;
    }

    @Nullable
    public String getCreativeUrl() {
        return creativeUrl;
    }

    public AdType getType() {
        return adType;
    }

    @Nullable
    public String getVastData() {
        return vastData;
    }

    /**
     * Requires the exact same class, so an instance of a subclass is never equal to a plain Offer.
     * vastData and vastModel are left out of the comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Offer offer = (Offer) o;

        if (adType != offer.adType) return false;
        if (impressionUrl != null ? !impressionUrl.equals(offer.impressionUrl) : offer.impressionUrl != null)
            return false;
        if (!clickUrl.equals(offer.clickUrl)) return false;
        if (callToActionText != null ? !callToActionText.equals(offer.callToActionText) : offer.callToActionText != null)
            return false;
        if (title != null ? !title.equals(offer.title) : offer.title != null) return false;
        if (description != null ? !description.equals(offer.description) : offer.description != null)
            return false;
        if (creativeUrl != null ? !creativeUrl.equals(offer.creativeUrl) : offer.creativeUrl != null)
            return false;
        if (iconUrl != null ? !iconUrl.equals(offer.iconUrl) : offer.iconUrl != null) return false;
        if (packageName != null ? !packageName.equals(offer.packageName) : offer.packageName != null)
            return false;
        if (creativeId != null ? !creativeId.equals(offer.creativeId) : offer.creativeId != null)
            return false;
        return offerId != null ? offerId.equals(offer.offerId) : offer.offerId == null;

    }

    /**
     * Combines the same fields as equals, in the same order, with factor 31, and counts a null
     * field as 0, so equal offers get equal hash codes.
     */
    @Override
    public int hashCode() {
        int result = adType.hashCode();
        result = 31 * result + (impressionUrl != null ? impressionUrl.hashCode() : 0);
        result = 31 * result + clickUrl.hashCode();
        result = 31 * result + (callToActionText != null ? callToActionText.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (creativeUrl != null ? creativeUrl.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (creativeId != null ? creativeId.hashCode() : 0);
        result = 31 * result + (offerId != null ? offerId.hashCode() : 0);
        return result;
    }

    /**
     * Leaves out vastData and vastModel, like equals.
     */
    @Override
    public String toString() {
        return "Offer{" +
                "adType=" + adType +
                ", impressionUrl='" + impressionUrl + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", callToActionText='" + callToActionText + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", creativeUrl='" + creativeUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", packageName='" + packageName + '\'' +
                ", creativeId='" + creativeId + '\'' +
                ", offerId='" + offerId + '\'' +
                '}';
    }
}
