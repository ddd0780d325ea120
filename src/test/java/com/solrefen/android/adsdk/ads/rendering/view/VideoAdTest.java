package com.solrefen.android.adsdk.ads.rendering.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.solrefen.android.adsdk.ads.RecordingListener;
import com.solrefen.android.adsdk.ads.providers.SuperAds;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.example.Host;
import com.solrefen.android.adsdk.stubs.AdServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    private final RecordingListener listener = new RecordingListener();
    private AdServerStub server;
    private Activity host;
    private List<MediaPlayer> players;

    @Before
    public void setUp() throws Exception {
        server = AdServerStub.get();
        server.clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        SuperAds.init(host.getApplicationContext(), "publisher-j5");
        players = Host.mediaPlayers(2000);
    }

    /** Loads, shows and starts the video: the ad activity gets the ad and the player prepares. */
    private VideoActivityMediaPlayer play(String placement) {
        VideoAd videoAd = new VideoAd(host);
        videoAd.loadAd(new AdRequest.Builder(placement).build(), listener);
        Host.idleUntil("the video", () -> listener.calls.contains("loaded"));
        videoAd.show();
        Intent intent = shadowOf(host).getNextStartedActivity();
        VideoActivityMediaPlayer activity = Robolectric.buildActivity(VideoActivityMediaPlayer.class, intent).setup().get();
        Host.createSurface(activity.getWindow().getDecorView());
        Host.idleUntil("the impressions", () -> !server.requests("event/video-impression").isEmpty()
                && !server.requests("event/video-wrapper-impression").isEmpty());
        return activity;
    }

    @Test
    public void videoPlaysWithTrackingAndCloses() throws Exception {
        VideoActivityMediaPlayer activity = play("j5-video");
        assertEquals(1, server.requests("api/bid/video").size());
        assertEquals(1, server.requests("vast/j5-video").size());
        assertEquals(1, server.requests("creative/video-240.mp4").size());

        Host.draw(activity);
        Host.play(2500);
        for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
            Host.idleUntil(event, () -> server.requests("event/video-" + event).size() == 1);
        }

        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Host.tap(content.getChildAt(1));
        Host.idleUntil("the dismiss report", () -> !server.requests("adDismiss").isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("loaded", "impression", "closed"), listener.calls);
        assertEquals(0, server.requests("event/video-error").size());
    }

    @Test
    public void playerErrorFiresErrorUrlsAndFinishes() {
        VideoActivityMediaPlayer activity = play("j5-video-error");

        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

        Host.idleUntil("the error url", () -> !server.requests("event/video-error").isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vastWithoutPlayableMediaFailsTheLoad() {
        new VideoAd(host).loadAd(new AdRequest.Builder("video-no-media").build(), listener);

        Host.idleUntil("the failure", () -> !listener.calls.isEmpty());
        assertEquals(Arrays.asList("failed 3"), listener.calls);
        assertEquals(0, server.requests("creative/").size());
    }
}
