/*
 * Answers whether the device runs a given Android release or later by comparing the runtime API
 * level with the platform's version constants. Every check is static and keeps no state, so
 * callers can gate version-specific code anywhere without making an instance. The class also holds
 * a size ceiling for bundle items.
 */
package com.solrefen.android.adsdk.ads.utils;

import android.os.Build;

public class AppConfig {


    public AppConfig() {
    }

    /**
     * True on this release and on every later one, because the test is greater-or-equal rather
     * than equality; the same holds for each check below.
     */
    public static boolean isECLAIR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    public static boolean isECLAIR_0_1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_0_1;
    }

    public static boolean isECLAIR_MR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    public static boolean isFROYO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean isGINGERBREAD() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isGINGERBREAD_MR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    public static boolean isHONEYCOMB() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isHONEYCOMB_MR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean isHONEYCOMB_MR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    public static boolean isICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isJELLY_BEAN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isJELLY_BEAN_MR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isJELLY_BEAN_MR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isKITKAT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean LOLLIPOP_MR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Also true on a preview build whose codename is "O", which may still report the previous API
     * level through SDK_INT.
     */
    public static boolean isOPreview() {
        return "O".equals(Build.VERSION.CODENAME) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isPie() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Evaluates to 524288, that is 1024 times 512.
     */
    public static final int MAX_BUNDLE_ITEM_SIZE = 1024 * 512;    // 512k

}
