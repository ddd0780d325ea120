/*
 * Requests video ads for an activity by binding the shared AdRequester to VideoActivityMediaPlayer
 * and the video ad type.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.events.enums.AdType;

public class VideoAd extends AdRequester<VideoActivityMediaPlayer> {

    /**
     * VideoAd class constructor
     *
     * @param activity an initialized activity
     */
    public VideoAd(@NonNull Activity activity) {
        super(activity, VideoActivityMediaPlayer.class, AdType.VIDEO);
    }

}
