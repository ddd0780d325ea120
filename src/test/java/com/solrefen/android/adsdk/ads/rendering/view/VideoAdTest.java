/*
 * Runs VideoAd against the stub's VAST chain: a bid returns a wrapper pointing at
 * vast/<placement>, which returns an inline ad with tracking, error and media URLs. play() carries
 * one ad through load, show, activity setup and both impressions. The tests then drive the
 * Robolectric media players listed by Host.mediaPlayers to check quartile tracking and close,
 * error reporting and resume after pause. They also cover a load that fails for lack of playable
 * media, and two loads in flight at once.
 */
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
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    /**
     * JUnit creates a new test instance for each test, so this listener's calls never carry over
     * between tests.
     */
    private final RecordingListener listener = new RecordingListener();
    private AdServerStub server;
    private Activity host;
    private List<MediaPlayer> players;

    @Before
    public void setUp() throws Exception {
        server = AdServerStub.get();
        server.clear();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        SuperAds.init(host.getApplicationContext(), "publisher-video");
        // The tests read this list as the players in the order they were created: index 0 at first
        // play, index 1 after a resume.
        players = Host.mediaPlayers(2000);
    }

    /** Loads, shows and starts the video: the ad activity gets the ad and the player prepares. */
    private ActivityController<VideoActivityMediaPlayer> play(String placement) {
        VideoAd videoAd = new VideoAd(host);
        videoAd.loadAd(new AdRequest.Builder(placement).build(), listener);
        Host.idleUntil("the video", () -> listener.calls.contains("loaded"));
        videoAd.show();
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<VideoActivityMediaPlayer> activity = Robolectric.buildActivity(VideoActivityMediaPlayer.class, intent).setup();
        Host.createSurface(activity.get().getWindow().getDecorView());
        // Two impressions are expected: one from the inline VAST and one from the wrapper that
        // pointed to it.
        Host.idleUntil("the impressions", () -> !server.requests("event/video-impression").isEmpty()
                && !server.requests("event/video-wrapper-impression").isEmpty());
        return activity;
    }

    @Test
    public void videoPlaysWithTrackingAndCloses() throws Exception {
        VideoActivityMediaPlayer activity = play("test-video").get();
        // One bid, one VAST fetch and one media download; of the stub's two mp4 files, the 320x240
        // one is the one fetched.
        assertEquals(1, server.requests("api/bid/video").size());
        assertEquals(1, server.requests("vast/test-video").size());
        assertEquals(1, server.requests("creative/video-240.mp4").size());

        Host.draw(activity);
        Host.play(2500);
        // Each of the five VAST tracking events the stub lists must be hit exactly once by the end
        // of playback.
        for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
            Host.idleUntil(event, () -> server.requests("event/video-" + event).size() == 1);
        }

        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Child 1 of the ad layout is tapped as the close control, which must report adDismiss and
        // finish the activity.
        Host.tap(content.getChildAt(1));
        Host.idleUntil("the dismiss report", () -> !server.requests("adDismiss").isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("loaded", "impression", "closed"), listener.calls);
        // A normal run must never hit the VAST Error URL.
        assertEquals(0, server.requests("event/video-error").size());
    }

    @Test
    public void playerErrorFiresErrorUrlsAndFinishes() {
        VideoActivityMediaPlayer activity = play("test-video-error").get();

        // Fires the first player's error callback as if playback failed with MEDIA_ERROR_UNKNOWN;
        // the SDK must then request the Error URL and finish.
        shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

        Host.idleUntil("the error url", () -> !server.requests("event/video-error").isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vastWithoutPlayableMediaFailsTheLoad() {
        // The placement ends in no-media, so the stub's inline VAST offers only a text/html file.
        // The load must therefore fail before any creative/ request is made.
        new VideoAd(host).loadAd(new AdRequest.Builder("video-no-media").build(), listener);

        Host.idleUntil("the failure", () -> !listener.calls.isEmpty());
        assertEquals(Arrays.asList("failed 3"), listener.calls);
        assertEquals(0, server.requests("creative/").size());
    }

    @Test
    public void pausedVideoResumesWhereItStopped() {
        ActivityController<VideoActivityMediaPlayer> activity = play("test-video-pause");
        Host.pass(1000);

        // Pausing and resuming the activity must bring up a second player, which must be playing
        // from 1000, the position the first one had reached.
        activity.pause().resume();
        Host.createSurface(activity.get().getWindow().getDecorView());
        Host.idleUntil("the new player", () -> players.size() == 2 && players.get(1).isPlaying());
        assertEquals(1000, players.get(1).getCurrentPosition());
        activity.get().finish();
    }

    @Test
    public void twoVideosLoadingTogetherEachHearTheirOwnResult() {
        RecordingListener other = new RecordingListener();
        // A name containing "slow" makes the stub delay its replies by a second, so the first load
        // is still pending when the second starts. This placement ends in no-media and must fail,
        // while the other loads, and each listener must hear only its own result.
        new VideoAd(host).loadAd(new AdRequest.Builder("slow-video-no-media").build(), listener);
        // Waiting for the first VAST request makes sure both loads overlap rather than run one
        // after the other.
        Host.idleUntil("the first VAST request", () -> !server.requests("vast/slow-video-no-media").isEmpty());
        new VideoAd(host).loadAd(new AdRequest.Builder("test-video-other").build(), other);

        Host.idleUntil("both results", () -> !listener.calls.isEmpty() && !other.calls.isEmpty());
        assertEquals(Arrays.asList("failed 3"), listener.calls);
        assertEquals(Arrays.asList("loaded"), other.calls);
    }
}
