/*
 * Drives AdView against the shared AdServerStub. A sized banner is bid for with its width and
 * rendered into a WebView. It reports an impression after being drawn and kept on screen, and
 * opens the click URL in a browser intent on tap. The listener calls come in the order loaded,
 * impression, opened. A no-fill request and a banner with neither link nor file both fail with
 * code 3 and set the view to GONE.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.solrefen.android.adsdk.ads.RecordingListener;
import com.solrefen.android.adsdk.ads.providers.SuperAds;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.providers.models.BannerSize;
import com.solrefen.android.adsdk.example.Host;
import com.solrefen.android.adsdk.stubs.AdServerStub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    private AdServerStub server;
    private Activity activity;
    private FrameLayout root;
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() throws Exception {
        server = AdServerStub.get();
        server.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        SuperAds.init(activity.getApplicationContext(), "publisher-banner");
    }

    @Test
    public void bannerLoadsShowsAndOpensClick() throws Exception {
        AdView adView = new AdView(activity);
        // The requested 300 x 60 size must show up both as the bid's banner width and in the
        // WebView markup.
        adView.loadAd(new AdRequest.Builder("test-banner").adSize(new BannerSize(300, 60)).build(), listener);
        Host.idleUntil("the banner", () -> listener.calls.contains("loaded"));
        // The view is added only after loading has finished, so loading works while detached.
        root.addView(adView);

        JSONObject banner = server.requests("api/bid/banner").get(0).json().getJSONArray("imp").getJSONObject(0).getJSONObject("banner");
        assertEquals(300, banner.getInt("w"));
        WebView webView = Host.find(adView, WebView.class);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("width=\"300\" height=\"60\""));

        // The activity is drawn and 1,100 ms pass before the impression is expected. The test
        // waits for both the listener call and the placement's impression URL.
        Host.draw(activity);
        Host.pass(1100);
        Host.idleUntil("the impression", () -> listener.calls.contains("impression")
                && !server.requests("event/impression?placement=test-banner").isEmpty());

        Host.tap(webView);
        Host.idleUntil("the browser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The intent's data is the stub's click event URL for this placement.
        assertEquals(server.url("event/click?placement=test-banner"), browser.getDataString());
        assertEquals(Arrays.asList("loaded", "impression", "opened"), listener.calls);
    }

    @Test
    public void noFillFailsWithCodeThreeAndHidesTheView() {
        AdView adView = new AdView(activity);
        root.addView(adView);
        adView.loadAd(new AdRequest.Builder("no-fill-banner").build(), listener);
        Host.idleUntil("the bid request", () -> !server.requests("api/bid/banner").isEmpty());

        // The provider gives up on a request that brought no offer after its 60 s timeout.
        Host.idleUntil("the failure", () -> {
            // Each poll advances the main looper 60 seconds, until the listener records something.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
            return !listener.calls.isEmpty();
        });
        assertEquals(Arrays.asList("failed 3"), listener.calls);
        // A failed load hides the view.
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void bannerWithoutLinkAndWithoutFileFailsAndHidesTheView() {
        AdView adView = new AdView(activity);
        root.addView(adView);
        adView.loadAd(new AdRequest.Builder("image-banner").build(), listener);

        // No clock advance is needed here, unlike the no-fill case, so this failure does not wait
        // for the timeout.
        Host.idleUntil("the failure", () -> !listener.calls.isEmpty());
        assertEquals(Arrays.asList("failed 3"), listener.calls);
        assertEquals(View.GONE, adView.getVisibility());
    }
}
