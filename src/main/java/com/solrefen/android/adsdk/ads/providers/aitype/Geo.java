/*
 * Holds the network and SIM country codes given at construction, plus a latitude and longitude
 * that stay 0 until the setters are called.
 */
package com.solrefen.android.adsdk.ads.providers.aitype;

import androidx.annotation.Nullable;

class Geo {
    private double lon;
    @Nullable
    private String networkCountry;
    @Nullable
    private final String simCountry;
    private double lat;

    Geo(@Nullable String networkCountry, @Nullable String simCountry) {
        this.networkCountry = networkCountry;
        this.simCountry = simCountry;
    }

    double getLon() {
        return lon;
    }

    double getLat() {
        return lat;
    }

    @Nullable
    String getNetworkCountry() {
        return networkCountry;
    }

    @Nullable
    String getSimCountry() {
        return simCountry;
    }

    /**
     * Coordinates are not validated, so any double, including out-of-range values, is stored as
     * given.
     */
    void setLon(double lon) {
        this.lon = lon;
    }

    void setLat(double lat) {
        this.lat = lat;
    }
}
