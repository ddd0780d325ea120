/*
 * Drives InterstitialAd end to end under Robolectric against the local AdServerStub: load, show,
 * and the InterstitialActivity that show() starts. The first test follows one ad from the bid
 * request to the close button and checks the order of listener calls. The second shows the same
 * loaded ad twice and checks that a later activity built from the same intent gets no content.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solrefen.android.adsdk.ads.RecordingListener;
import com.solrefen.android.adsdk.ads.providers.SuperAds;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.example.Host;
import com.solrefen.android.adsdk.stubs.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    @Test
    public void interstitialLoadsShowsFullScreenAndCloses() throws Exception {
        AdServerStub server = AdServerStub.get();
        // get() returns one shared server, so clear() drops requests recorded by earlier tests;
        // without it, get(0) below could read an older bid.
        server.clear();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SuperAds.init(host.getApplicationContext(), "publisher-interstitial");
        RecordingListener listener = new RecordingListener();

        InterstitialAd interstitialAd = new InterstitialAd(host);
        interstitialAd.loadAd(new AdRequest.Builder("test-interstitial").build(), listener);
        Host.idleUntil("the interstitial", () -> listener.calls.contains("loaded"));
        // The interstitial goes out on the banner bid path with instl set to 1 in its first
        // impression. That flag is also what makes the stub answer with the interstitial creative
        // rather than a sized banner.
        assertEquals(1, server.requests("api/bid/banner").get(0).json().getJSONArray("imp").getJSONObject(0).getInt("instl"));

        interstitialAd.show();
        // Robolectric records the intent that show() starts instead of launching it, so the test
        // builds InterstitialActivity from that intent itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String page = shadowOf(Host.find(content, WebView.class)).getLastLoadDataWithBaseURL().data;
        // The stub's interstitial img carries no width or height and ends in " />", so this size
        // is written into the page by the rendering code before it loads the page.
        assertTrue(page, page.contains("width=\"320\" height=\"470\"/></a>"));
        View closeButton = content.getChildAt(1);
        assertNotNull(closeButton.getBackground());

        Host.draw(activity);
        // A first draw and about 1.1 s of time come before the close, and the final list expects
        // an impression between loaded and closed.
        Host.pass(1100);
        Host.tap(closeButton);
        Host.idleUntil("the close", () -> listener.calls.contains("closed"));
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("loaded", "impression", "closed"), listener.calls);
    }

    @Test
    public void secondShowLeavesNoCallbackToHandTheAdToLaterActivities() throws Exception {
        // get() only makes sure the server is running; this test reads no records, so it does not
        // clear them.
        AdServerStub.get();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SuperAds.init(host.getApplicationContext(), "publisher-interstitial");
        RecordingListener listener = new RecordingListener();
        InterstitialAd interstitialAd = new InterstitialAd(host);
        interstitialAd.loadAd(new AdRequest.Builder("interstitial-twice").build(), listener);
        Host.idleUntil("the interstitial", () -> listener.calls.contains("loaded"));

        interstitialAd.show();
        // The second show() is the point of the test: the activity built below from the first
        // intent is paused, and another activity built from the same intent must then find nothing
        // to display.
        interstitialAd.show();
        Intent intent = shadowOf(host).getNextStartedActivity();
        Robolectric.buildActivity(InterstitialActivity.class, intent).setup().pause();

        InterstitialActivity later = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        // An empty content frame means the later activity got no ad to attach.
        assertEquals(0, ((ViewGroup) later.findViewById(android.R.id.content)).getChildCount());
    }
}
