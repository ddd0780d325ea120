/*
 * Names the ad formats and the server path string that each one carries.
 */
package com.solrefen.android.adsdk.ads.events.enums;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum AdType {
    BANNER("banner"), INTERSTITIAL("banner"), NATIVE("native"), VIDEO("video");

    @NonNull
    private final String serverPath;

    AdType(@NonNull String serverPath) {
        this.serverPath = serverPath;
    }

    /**
     * Matches enum names ignoring case, so "Banner" gives BANNER. An unknown name matches nothing
     * and returns null, and so does a null name, because equalsIgnoreCase(null) is false.
     */
    @Nullable
    public static AdType getByName(@Nullable String name) {
        for (AdType value : AdType.values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return null;
    }

    @NonNull
    public String getServerPath() {
        return serverPath;
    }
}
