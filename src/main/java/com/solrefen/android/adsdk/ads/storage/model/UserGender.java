/*
 * Lists the gender values, each tied to the one-letter code sent as its JSON parameter; UNKNOWN
 * holds null, so it has no code.
 */
package com.solrefen.android.adsdk.ads.storage.model;

import androidx.annotation.Nullable;

public enum UserGender {

    UNKNOWN(null),
    MALE("M"),
    FEMALE("F"),
    KNOWN_OTHER("O");

    private final @Nullable
    String jsonParamValue;

    UserGender(@Nullable String jsonParamValue) {
        this.jsonParamValue = jsonParamValue;
    }

    public @Nullable
    String getJsonParamValue() {
        return jsonParamValue;
    }
}
