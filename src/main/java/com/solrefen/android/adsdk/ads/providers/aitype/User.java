package com.solrefen.android.adsdk.ads.providers.aitype;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.storage.model.UserGender;

/**
 * Basic description of the user
 */
class User {
    /**
     * Gender of the user
     */
    @NonNull
    private final UserGender gender;
    /**
     * Year of birth is 0 by default
     */
    private int fourDigitYearOfBirth = 0;

    private String id;

    /**
     * Constructor to create a new user description
     *
     * @param gender - the gender of the user
     * @param userId - the id of the user
     */
    User(@NonNull UserGender gender, String userId) {
        this.gender = gender;
        this.id = userId;
    }

    /**
     * @return - the gender of the user
     */
    @NonNull
    UserGender getGender() {
        return gender;
    }

    /**
     * @return - the four digit year of birth
     */
    int getFourDigitYearOfBirth() {
        // Nothing in this class sets the year, so this always returns 0.
        return fourDigitYearOfBirth;
    }

    public String getId() {
        return id;
    }
}
