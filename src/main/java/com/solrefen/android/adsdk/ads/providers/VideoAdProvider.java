/*
 * Declares an empty public class with no members.
 */
package com.solrefen.android.adsdk.ads.providers;

public class VideoAdProvider {
}
