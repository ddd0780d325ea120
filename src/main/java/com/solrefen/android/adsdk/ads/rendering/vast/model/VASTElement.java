/*
 * Names and fixed strings used while reading VAST XML: the VASTAdTagURI tag, the VASTS merge root,
 * the version attribute name and a version value, each returned by getValue.
 */
package com.solrefen.android.adsdk.ads.rendering.vast.model;

import androidx.annotation.NonNull;

public enum VASTElement {
    VAST_VERSION("2.0"),
    VASTS("VASTS"),
    VAST_AD_TAG_URI("VASTAdTagURI"),

    VAST_VERSION_ATTR("version");

    private final String value;

    VASTElement(@NonNull String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
