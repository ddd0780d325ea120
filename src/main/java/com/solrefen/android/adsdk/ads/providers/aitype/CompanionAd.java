/*
 * Holds a companion ad's id, width, height and a position that defaults to 1.
 */
package com.solrefen.android.adsdk.ads.providers.aitype;

class CompanionAd {
    private int pos = 1;

    private String id;


    private String w;

    private String h;

}
