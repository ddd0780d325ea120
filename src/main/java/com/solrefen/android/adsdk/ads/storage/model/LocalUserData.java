package com.solrefen.android.adsdk.ads.storage.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Getters only, so unset fields keep their defaults: age -1, gender UNKNOWN, and group and both
 * age-range bounds 0.
 */
public class LocalUserData {
    private int userGroup;                        // Group assigned to the user
    private @Nullable String userServerId;    // Server side id of the user
    private int userAge = -1;                      // User age, -1 when unknown
    private int userAgeRangeMin;                  // Lower bound of the user's age range
    private int userAgeRangeMax;                  // Upper bound of the user's age range
    private @NonNull UserGender userGender = UserGender.UNKNOWN; // User gender, UNKNOWN by default


    public int getUserGroup() {
        return userGroup;
    }

    /**
     * May be null; callers must check before use.
     */
    public @Nullable String getUserServerId() {
        return userServerId;
    }

    public int getUserAge() {
        return userAge;
    }

    public int getUserAgeRangeMin() {
        return userAgeRangeMin;
    }

    public int getUserAgeRangeMax() {
        return userAgeRangeMax;
    }

    public @NonNull UserGender getUserGender() {
        return userGender;
    }
}
