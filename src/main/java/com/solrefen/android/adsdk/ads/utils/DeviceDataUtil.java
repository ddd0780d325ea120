package com.solrefen.android.adsdk.ads.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.logs.Logger;

import java.util.Locale;

/**
 * Static device lookups. Cached values are shared process-wide and not synchronized.
 */
public class DeviceDataUtil {

    private static String sUserAgent;
    private static String sDeviceId;

    /**
     * A null result is not cached, so the next call retries the lookup.
     */
    public static @Nullable String getUserAgent(@NonNull Context context) {

        if (sUserAgent == null) {
            sUserAgent = UserAgentUtil.getDefaultUserAgentString(context);
        }
        return sUserAgent;
    }

    /**
     * ANDROID_ID is read once per process. A null result is looked up again on the next call.
     */
    public static @Nullable String getDeviceId(@NonNull Context context) {
        if (sDeviceId == null) {
            sDeviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return  sDeviceId;
    }

    /**
     * Returns null when there is no telephony service or on any failure; the error is logged.
     */
    @Nullable
    public static String getNetworkOperatorName(@NonNull Context context) {
        try {
            final TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telMgr == null) return null;
            return telMgr.getNetworkOperatorName();
        } catch (Exception ex) {
            Logger.e("error getting network operator: "+ex.getMessage());
            return null;
        }
    }

    /**
     * Same null rules as getNetworkOperatorName.
     */
    @Nullable
    public static String getSimOperatorName(@NonNull Context context) {
        try {
            final TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telMgr == null) return null;
            return telMgr.getSimOperatorName();
        } catch (Exception ex) {
            Logger.e("error getting sim operator: "+ex.getMessage());
            return null;
        }
    }

    /**
     * gives a sense of the country code in which the user currently is<br/>
     * can be weak signal since it's based on subscriber identification, e.g. Vodafone US<br/>
     * being used in Germany, will give a German mcc, even though it's not the current location<br/>
     * @return ISO country code or null in case it cannot be known (tablets, simless devices, etc)
     */
    public static @Nullable String getSimCountry(@NonNull Context context){
        try{
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm==null) return null;
            String simCountry = tm.getSimCountryIso();
            // Anything but a two-letter code, including an empty string, counts as unknown and
            // gives null.
            if (simCountry!=null && simCountry.length() == 2) { // SIM country code is available
                // Locale.US keeps upper-casing independent of the device locale, for example
                // Turkish dotted i.
                return simCountry.toUpperCase(Locale.US);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * gives a sense of the country code of the network the device is currently on<br/>
     * CDMA devices are skipped
     * @return ISO country code or null in case it cannot be known (tablets, simless devices, etc)
     */
    @Nullable
    public static String getNetworkCountry(Context context) {
        try{
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm==null) return null;
            // The network country is never read on CDMA phones, so they always get null.
            if(tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA){
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry!=null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toUpperCase(Locale.US);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
