package com.solrefen.android.adsdk.ads.providers.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Defines an accessor to device information required for building an ad request
 */
public interface DeviceConfiguration {

    /**
     * @return  the device id
     */
    @Nullable
    String getDeviceId(@NonNull Context context);

    /**
     * @return the device sim country related to the user device phone (for example US)
     */
    @Nullable
    String getSimCountry(@NonNull Context context);

    /**
     * @return the device network country (for example IL)
     */
    @Nullable
    String getNetworkCountry(@NonNull Context context);

    /**
     * @return the device sim network operator (for example AT&T)
     */
    @Nullable
    String getNetworkOperatorName(@NonNull Context context);

    /**
     * @return the device sim operator name (for example T-Mobile)
     */
    @Nullable
    String getSimOperatorName(@NonNull Context context);

    /**
     * @return  the user agent of the device
     */
    @Nullable
    String getUserAgent(@NonNull Context context);

    /**
     * @return the screen density of the device
     */
    float getDensity(@NonNull Context context);
}
