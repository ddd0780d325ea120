/*
 * Lists two call kinds, EVENT and USER_GEN.
 */
package com.solrefen.android.adsdk.ads.events.enums;

public enum CallType {
    EVENT, USER_GEN
}
