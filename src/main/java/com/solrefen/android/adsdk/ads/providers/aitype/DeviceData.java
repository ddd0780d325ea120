/*
 * Collects a device profile once, at construction, from the DeviceConfiguration, the network and
 * screen helpers, Build constants and the default locale, then exposes it through getters. Every
 * field is final, so the values are a snapshot taken when the object is built and later network or
 * locale changes are not reflected. The network and SIM country values are also placed in a nested
 * Geo.
 */
package com.solrefen.android.adsdk.ads.providers.aitype;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.providers.models.DeviceConfiguration;
import com.solrefen.android.adsdk.ads.utils.GraphicUtils;
import com.solrefen.android.adsdk.ads.utils.StringUtils;
import com.solrefen.android.adsdk.ads.utils.WebUtils;

import java.util.Locale;

/**
 * This class is part of the device profile data request
 */
class DeviceData {

    /**
     * Device type value
     */
    private final int devicetype = 1;
    /**
     * Sim operator name
     */
    private final String carrier;
    /**
     * Network and sim country of the device
     */
    private final Geo geo;
    /**
     * Connection Type - Wifi, Mobile, other
     */
    private final int connectiontype;

    /**
     * SHA1 of the device id
     */

    private final String didsha1;
    /**
     * Device Model
     */
    private final String model;
    /**
     * Get default Language
     */
    private final String language;
    /**
     * Device Brand
     */
    private final String brand;
    /**
     * Screen height
     */
    private final int screenHeight;
    /**
     * Screen Width
     */
    private final int screenWidth;
    /**
     * Screen Density
     */
    private final float screenDensity;
    /**
     * OS Version
     */
    private final String osVersion;


    private final String hwv;
    private final String simCountry;
    /**
     * User agent value for browser
     */
    private final String userAgent;

    /**
     * Ctor of the device dscription for request
     */
    DeviceData(@NonNull Context context, @NonNull DeviceConfiguration deviceConfiguration) {
        this.carrier = deviceConfiguration.getSimOperatorName(context);
        // Both checks are held as Boolean and null-checked before unboxing, so a null result
        // counts as not connected instead of throwing.
        Boolean isWifiConnected = WebUtils.isWifiConnected(context);
        Boolean isMobileConnected = WebUtils.isConnectedMobile(context);
        // 2 - wifi, 3 - mobile, -1 - unknown
        this.connectiontype = (isWifiConnected != null && isWifiConnected) ?
                2 : (isMobileConnected != null && isMobileConnected) ?
                3 : -1;

        // Only the hash result is stored, never the raw device id.
        this.didsha1 = StringUtils.sha1(deviceConfiguration.getDeviceId(context));
        // Index 0 is read as width and index 1 as height, so the returned array must have at least
        // two entries.
        int[] dimens = GraphicUtils.getScreenDimens(context);
        this.screenWidth = dimens[0];
        this.screenHeight = dimens[1];
        this.model = android.os.Build.MODEL;
        this.brand = android.os.Build.BRAND;
        this.osVersion = android.os.Build.VERSION.RELEASE;
        this.screenDensity = deviceConfiguration.getDensity(context);
        // The SIM country is queried again for Geo below, so the field and Geo's copy come from
        // two separate calls.
        simCountry = deviceConfiguration.getSimCountry(context);
        // Locale.toString joins language and country with an underscore, for example en_US, so
        // this is not a bare language code.
        this.language = Locale.getDefault().toString();
        // Build.DEVICE is the device's design name, which is a different value from MODEL and
        // BRAND above.
        this.hwv = Build.DEVICE;
        this.userAgent = deviceConfiguration.getUserAgent(context);
        this.geo = new Geo(deviceConfiguration.getNetworkCountry(context), deviceConfiguration.getSimCountry(context));
    }

    /**
     * The OS name is a fixed string, not read from the device.
     */
    String getOs() {
        return "Android";
    }

    String getOsVersion() {
        return osVersion;
    }

    int getScreenWidth() {
        return screenWidth;
    }

    int getScreenHeight() {
        return screenHeight;
    }

    float getScreenDensity() {
        return screenDensity;
    }



    String getUserAgent() {
        return userAgent;
    }

    String getModel() {
        return model;
    }



    String getSimCountry() {
        return simCountry;
    }

    String getBrand() {
        return brand;
    }

    String getLanguage() {
        return language;
    }

    String getHwv() {
        return hwv;
    }

    public String getDidsha1() {
        return didsha1;
    }

    /**
     * Returns 2 for Wi-Fi, 3 for mobile or -1 when neither check reports a connection; Wi-Fi takes
     * precedence when both are true.
     */
    int getConnectiontype() {
        return connectiontype;
    }

    String getCarrier() {
        return carrier;
    }

    Geo getGeo() {
        return geo;
    }

    /**
     * Always 1, from the field initialiser.
     */
    int getDeviceType() {
        return devicetype;
    }
}
