/*
 * Lists the reasons an ad can be dismissed; AdEvent.map turns three of them into reportable
 * events.
 */
package com.solrefen.android.adsdk.ads.events.enums;

public enum AdDismissReason {
    DISMISS_BUTTON_CLICKED,
    AD_VIEW_CLICKED,
    PROVIDER_GOT_NEW_AD_REQUEST,
    AD_MAX_CACHE_TIME_EXPIRED,
    AD_MAX_IMPRESSION_TIME_EXPIRED,
    PROVIDER_DESTROYED,
    VIEW_NOT_VISIBLE
}
