/*
 * Defines the ad events passed to listeners, each holding a numeric value and a display name, and
 * maps dismiss reasons onto these events.
 */
package com.solrefen.android.adsdk.ads.events.enums;

import androidx.annotation.NonNull;

public enum AdEvent {
    SHOWN(1L, "Ad Shown"),
    CLICKED(10L, "Ad Click"),
    PACKAGE_INSTALLED(100L, "Ad Package installed"),
    DISMISSED(0L, "Ad Dismissed"),
    USER_DISMISSED_BY_CLOSE_BUTTON(0L, "Ad Dismissed-user"),
    AD_RESPONSE_CACHED_AD(0L, "Ad Response"),
    AD_BECAME_INVISIBLE(0L, "Ad Become Invisible"),
    CREATED(0L, "Created"),
    AD_CREATION_FAILED(0L, "Sdk failed to create ad");

    /**
     * Only SHOWN, CLICKED and PACKAGE_INSTALLED carry a nonzero value (1, 10 and 100); every other
     * event has 0.
     */
    public final Long eventValue;
    private final String eventName;

    AdEvent(Long eventValue, String eventName) {
        this.eventValue = eventValue;
        this.eventName = eventName;
    }

    /**
     * Only three reasons are mapped: the close button gives USER_DISMISSED_BY_CLOSE_BUTTON, cache
     * expiry gives DISMISSED and a view click gives CLICKED. Any other reason, such as
     * VIEW_NOT_VISIBLE, throws UnsupportedOperationException, so callers must filter reasons
     * before calling.
     */
    public static AdEvent map(@NonNull AdDismissReason reason) {
        switch (reason) {
            case DISMISS_BUTTON_CLICKED:
                return USER_DISMISSED_BY_CLOSE_BUTTON;
            case AD_MAX_CACHE_TIME_EXPIRED:
                return DISMISSED;
            case AD_VIEW_CLICKED:
                return CLICKED;
            default:
                throw new UnsupportedOperationException("reason " + reason + " is not mapped to any ad event");
        }
    }

    public Long getValue() {
        return eventValue;
    }

    public String getEventName() {
        return eventName;
    }
}
