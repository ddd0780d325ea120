package com.solrefen.android.adsdk.ads.rendering.vast.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Linear tracking events, each under the name a VAST Tracking element gives it.
 */
public enum VASTAdEvent {
    START("start"),
    FIRST_QUARTILE("firstQuartile"),
    MID_POINT("midpoint"),
    THIRD_QUARTILE("thirdQuartile"),
    COMPLETE("complete");

    @NonNull
    private final String vastName;

    VASTAdEvent(@NonNull String vastName) {
        this.vastName = vastName;
    }

    /**
     * Null for an event name that is not tracked here.
     */
    @Nullable
    static VASTAdEvent fromVastName(@Nullable String vastName) {
        for (VASTAdEvent event : values()) {
            if (event.vastName.equals(vastName)) {
                return event;
            }
        }
        return null;
    }
}
