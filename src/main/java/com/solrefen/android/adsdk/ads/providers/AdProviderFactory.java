/*
 * Builds an AdsProvider for a placement. Each call wires a new AitypeAdService from new user data
 * and a device configuration that delegates to DeviceDataUtil and GraphicUtils. The publisher id
 * and user come from static getters and are passed in together with the caller's placement id.
 */
package com.solrefen.android.adsdk.ads.providers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.providers.aitype.AitypeAdService;
import com.solrefen.android.adsdk.ads.providers.models.DeviceConfiguration;
import com.solrefen.android.adsdk.ads.providers.models.ProviderFactory;
import com.solrefen.android.adsdk.ads.storage.model.LocalUserData;
import com.solrefen.android.adsdk.ads.utils.DeviceDataUtil;
import com.solrefen.android.adsdk.ads.utils.GraphicUtils;

/**
 * Factory for creating {@link AdsProvider} objects
 */
public class AdProviderFactory implements ProviderFactory {

    /**
     * Create a new AdsProvider object to handle fetching ads
     *
     * @param placementId The id representing this location in the code where the ad will be
     *                    fetched
     * @return The ad provider
     */
    @Override
    @NonNull
    public AdsProvider createAdProvider(@NonNull Context context, @NonNull String placementId) {
        // Each call creates its own LocalUserData, device configuration and service, and none of
        // these objects is reused by a later provider.
        LocalUserData localUserData = new LocalUserData();
        DeviceConfiguration deviceConfiguration = new LocalDeviceConfiguration();
        AitypeAdService adService = new AitypeAdService(context, localUserData, deviceConfiguration);

        // PublisherId.get() and UserCreator.get() are read at the moment the provider is created.
        return new AdsProvider(PublisherId.get(), placementId, UserCreator.get(), adService);
    }

    /**
     * As a non-static inner class, each instance keeps a reference to the factory that created it.
     * Every method simply forwards its Context to a static utility, so the class holds no device
     * data of its own.
     */
    private class LocalDeviceConfiguration implements DeviceConfiguration {
        @Override
        public String getDeviceId(@NonNull Context context) {
            return DeviceDataUtil.getDeviceId(context);
        }

        @Nullable
        @Override
        public String getSimCountry(@NonNull Context context) {
            // May return null, for example when the utility cannot find a SIM country.
            return DeviceDataUtil.getSimCountry(context);
        }

        @Nullable
        @Override
        public String getNetworkCountry(@NonNull Context context) {
            return DeviceDataUtil.getNetworkCountry(context);
        }

        @Override
        public String getNetworkOperatorName(@NonNull Context context) {
            return DeviceDataUtil.getNetworkOperatorName(context);
        }

        @Nullable
        @Override
        public String getSimOperatorName(@NonNull Context context) {
            return DeviceDataUtil.getSimOperatorName(context);
        }

        @Nullable
        @Override
        public String getUserAgent(@NonNull Context context) {
            return DeviceDataUtil.getUserAgent(context);
        }

        /**
         * Returns the screen density factor from GraphicUtils, which ad layout can use to scale
         * sizes.
         */
        @Override
        public float getDensity(@NonNull Context context) {
            return GraphicUtils.getDensityFactor(context);
        }
    }
}
