/*
 * Shared constants: a fixed English locale for formatting, millisecond spans, a debug switch and a
 * preferences key.
 */
package com.solrefen.android.adsdk.ads.utils;

import java.util.Locale;

public class Constants {

    public static final Locale ENGLISH_LOCALE = Locale.US; // shouldn't be used on the UI!
    public static final String ENGLISH_LOCALE_STRING = ENGLISH_LOCALE.toString();

    public static final long MSEC_PER_SEC = 1000;
    public static final long MSEC_PER_MINUTE = 60 * MSEC_PER_SEC;
    public static final long MSEC_PER_HOUR = 60 * MSEC_PER_MINUTE;
    public static final long MSEC_PER_DAY = 24 * MSEC_PER_HOUR;
    public static final long MSEC_PER_WEEK = 7 * MSEC_PER_DAY;
    /**
     * A flat 365 days, 31,536,000,000 ms, with no leap days; the chain stays in long because
     * MSEC_PER_SEC is long.
     */
    public static final long MSEC_PER_YEAR = 365 * MSEC_PER_DAY;

    public static final boolean DEBUG = true;

    //shared preferences keys
    public static final String shared_user_key = "user_id";


}
