/*
 * Drives ExampleActivity through one scripted session under Robolectric. It starts the activity
 * and taps its buttons, draws windows and lets time pass. It also builds the interstitial and
 * video activities from the intents their ads started. Each step prints a heading, then waits with
 * Host.idleUntil on listener log lines under ExampleActivity.TAG or on requests recorded by
 * AdServerStub, then prints what changed. The steps must run in this order, since later ones reuse
 * views, intents and request counts produced by earlier ones.
 */
package com.solrefen.android.adsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrefen.android.adsdk.R;
import com.solrefen.android.adsdk.ads.rendering.view.InterstitialActivity;
import com.solrefen.android.adsdk.ads.rendering.view.VideoActivityMediaPlayer;
import com.solrefen.android.adsdk.stubs.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/**
 * Runs the example app under Robolectric against the ad server stand-in, doing the host's part
 * (looper, window drawing, taps), and prints what happens at each step.
 * Started by README's start command: mvn -B -q test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Index of the next log item and the next server request that printNew has not printed yet;
     * both only grow.
     */
    private int printedLogs;
    private int printedRequests;

    @Test
    public void run() throws Exception {
        AdServerStub server = AdServerStub.get();
        step("the example activity starts and calls SuperAds.init");
        Activity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Polls until the key exists rather than reading it once, since idleUntil also waits out
        // work the SDK does on its own threads.
        Host.idleUntil("the user id", () -> PreferenceManager.getDefaultSharedPreferences(activity).contains("user_id"));
        say("stored user_id = " + PreferenceManager.getDefaultSharedPreferences(activity).getString("user_id", null));
        printNew(server);

        step("the user taps \"Load ads\"");
        Host.tap(activity.findViewById(R.id.load_ads));
        // All three loads start from one tap and may finish in any order, so the condition checks
        // each log line.
        Host.idleUntil("the banner, the interstitial and the native ad", () -> logs().contains("banner: onAdLoaded")
                && logs().contains("interstitial: onAdLoaded") && logs().contains("native: onAdLoaded"));
        ViewGroup bannerContainer = activity.findViewById(R.id.banner_container);
        // Kept for the later tap on the banner, which must reach the WebView itself.
        WebView bannerWebView = Host.find(bannerContainer, WebView.class);
        say("banner AdWebView shows: " + webViewData(bannerWebView));
        // getNextStartedActivity consumes the intent, so it is read once here and kept for
        // building InterstitialActivity later.
        Intent interstitialIntent = shadowOf(activity).getNextStartedActivity();
        say("show() started: " + interstitialIntent);
        View nativeAd = activity.findViewById(R.id.native_ad);
        say("native views: title=\"" + text(activity, R.id.native_title) + "\" description=\"" + text(activity, R.id.native_description)
                + "\" cta=\"" + text(activity, R.id.native_cta) + "\" icon shown=" + shown(activity, R.id.native_icon)
                + " image shown=" + shown(activity, R.id.native_image) + ", wrapped in " + nativeAd.getParent().getClass().getSimpleName());
        printNew(server);

        step("the banner and the native ad are on screen for more than a second");
        // Draws the window, then passes 1200 ms of looper time, so the ads stay visible for over a
        // second. The condition then expects exactly two adShow requests, one per drawn ad.
        Host.draw(activity);
        Host.pass(1200);
        Host.idleUntil("the impressions", () -> server.requests("adShow").size() == 2
                && !server.requests("event/impression?placement=example-banner").isEmpty()
                && !server.requests("event/native-impression?placement=example-native").isEmpty());
        printNew(server);

        step("the user taps the banner");
        Host.tap(bannerWebView);
        // peekNextStartedActivity checks without consuming, so the intent is still there for
        // getNextStartedActivity below.
        Host.idleUntil("the banner's click", () -> !server.requests("adClick").isEmpty()
                && shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        say("the click opened: " + browser.getAction() + " " + browser.getDataString());
        printNew(server);

        step("the user taps the native ad's call to action");
        Host.tap(activity.findViewById(R.id.native_cta));
        // Waits for a count of 2 because the banner's click is already recorded, so the native
        // click is the second.
        Host.idleUntil("the native ad's click", () -> server.requests("adClick").size() == 2
                && shadowOf(activity).peekNextStartedActivity() != null);
        browser = shadowOf(activity).getNextStartedActivity();
        say("the click opened: " + browser.getAction() + " " + browser.getDataString());
        printNew(server);

        step("the interstitial activity resumes and gets the ad");
        // Built from the intent saved after Load ads, the way the system would start it.
        InterstitialActivity interstitial = Robolectric.buildActivity(InterstitialActivity.class, interstitialIntent).setup().get();
        Host.draw(interstitial);
        Host.pass(1200);
        View content = ((ViewGroup) interstitial.findViewById(android.R.id.content)).getChildAt(0);
        say("interstitial AdWebView shows: " + webViewData(Host.find(content, WebView.class)));
        // Child 1 of the interstitial's content view is taken as the close button; its size and
        // background are printed.
        View closeButton = ((ViewGroup) content).getChildAt(1);
        say("close button: " + closeButton.getWidth() + "x" + closeButton.getHeight() + " " + closeButton.getBackground());
        printNew(server);

        step("the user taps the close button");
        Host.tap(closeButton);
        Host.idleUntil("the dismiss report", () -> !server.requests("adDismiss").isEmpty());
        say("interstitial activity finishing: " + interstitial.isFinishing());
        printNew(server);

        step("the user taps \"Play video\"");
        // Registered before the tap so the create listener catches the player the video activity
        // makes. Every file that player opens reports 4000 ms.
        List<MediaPlayer> players = Host.mediaPlayers(4000);
        Host.tap(activity.findViewById(R.id.play_video));
        Host.idleUntil("the video", () -> logs().contains("video: onAdLoaded"));
        Intent videoIntent = shadowOf(activity).getNextStartedActivity();
        say("show() started: " + videoIntent);
        printNew(server);

        step("the video activity resumes, its surface is created and the player prepared");
        VideoActivityMediaPlayer video = Robolectric.buildActivity(VideoActivityMediaPlayer.class, videoIntent).setup().get();
        // Robolectric does not create the SurfaceView's surface by itself, so Host fires
        // surfaceCreated on its callbacks; the test then waits for the first player to play.
        Host.createSurface(video.getWindow().getDecorView());
        Host.idleUntil("the player", () -> players.get(0).isPlaying());
        say("the device's player opened the downloaded file: " + players.get(0).getDuration() + " ms, playing " + players.get(0).isPlaying());
        Host.draw(video);
        step("the video plays to its end");
        // Host.play sleeps as well as passing looper time, 4500 ms against the 4000 ms duration,
        // so timers run by the player reach the end.
        Host.play(4500);
        Host.idleUntil("the tracking", () -> !server.requests("event/video-complete").isEmpty()
                && !server.requests("event/video-thirdQuartile").isEmpty());
        printNew(server);

        step("the user taps the close button");
        ViewGroup videoContent = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        Host.tap(videoContent.getChildAt(1));
        // Waits for two adDismiss requests: the interstitial's from before and now the video's.
        Host.idleUntil("the dismiss report", () -> server.requests("adDismiss").size() == 2);
        say("video activity finishing: " + video.isFinishing());
        printNew(server);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the data of the last loadDataWithBaseURL call, or "nothing" when the WebView got
     * none.
     */
    private static String webViewData(WebView webView) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(webView).getLastLoadDataWithBaseURL();
        return data == null ? "nothing" : data.data;
    }

    /**
     * Joins every ExampleActivity log message, one per line, so a check like contains("banner:
     * onAdLoaded") matches any of them.
     */
    private static String logs() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleActivity.TAG)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    private void step(String title) {
        System.out.println();
        System.out.println("== " + title);
    }

    private static void say(String line) {
        System.out.println("   " + line);
    }

    /**
     * Prints only entries added since the last call, because the counters move past each printed
     * item. With 3 logs at the first call, printedLogs goes from 0 to 3, and the next call starts
     * at 3.
     */
    private void printNew(AdServerStub server) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(ExampleActivity.TAG);
        for (; printedLogs < items.size(); printedLogs++) {
            say("listener " + items.get(printedLogs).msg);
        }
        List<AdServerStub.Request> requests = server.requests();
        for (; printedRequests < requests.size(); printedRequests++) {
            say("server got " + requests.get(printedRequests));
        }
    }
}
