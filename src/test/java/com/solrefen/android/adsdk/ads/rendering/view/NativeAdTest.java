/*
 * Checks that NativeAd binds its assets into publisher views, using the stub server. setUp builds
 * a screen with a hidden ad container as its second child. Each test puts the asset views into
 * that container under small fixed ids, and NativeAdRequest.Builder maps those ids to title,
 * description, call to action, icon and big image. One test follows load, impression and click;
 * the other checks that the builder refuses requests that lack views.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrefen.android.adsdk.ads.RecordingListener;
import com.solrefen.android.adsdk.ads.providers.SuperAds;
import com.solrefen.android.adsdk.ads.providers.models.NativeAdRequest;
import com.solrefen.android.adsdk.example.Host;
import com.solrefen.android.adsdk.stubs.AdServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    /**
     * These ids are set on the asset views with setId, and the builder is given the same numbers,
     * so they only need to be distinct inside adView.
     */
    private static final int TITLE = 1;
    private static final int DESCRIPTION = 2;
    private static final int CTA = 3;
    private static final int ICON = 4;
    private static final int IMAGE = 5;

    private AdServerStub server;
    private Activity activity;
    private LinearLayout screen;
    private LinearLayout adView;

    @Before
    public void setUp() throws Exception {
        server = AdServerStub.get();
        server.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperAds.init(activity.getApplicationContext(), "publisher-native");
        screen = new LinearLayout(activity);
        screen.addView(new TextView(activity));
        adView = new LinearLayout(activity);
        // The container starts GONE so the load test can check that a successful load makes it
        // visible.
        adView.setVisibility(View.GONE);
        screen.addView(adView);
        activity.setContentView(screen);
    }

    /**
     * Sets the id and adds the view to adView before any request is built, so each id exists
     * inside the container when the builder looks for it; returns the same view so callers can
     * cast it.
     */
    private View view(View view, int id) {
        view.setId(id);
        adView.addView(view);
        return view;
    }

    @Test
    public void nativeAdBindsShowsAndOpensLink() throws Exception {
        TextView title = (TextView) view(new TextView(activity), TITLE);
        TextView description = (TextView) view(new TextView(activity), DESCRIPTION);
        TextView cta = (TextView) view(new TextView(activity), CTA);
        ImageView icon = (ImageView) view(new ImageView(activity), ICON);
        ImageView image = (ImageView) view(new ImageView(activity), IMAGE);
        RecordingListener listener = new RecordingListener();

        new NativeAd().loadAd(new NativeAdRequest.Builder(adView, "test-native").titleTextViewId(TITLE)
                .descriptionsTextViewId(DESCRIPTION).callToActionTextViewId(CTA).iconImageViewId(ICON)
                .bigImageViewId(IMAGE).build(), listener);
        Host.idleUntil("the native ad", () -> listener.calls.contains("loaded"));

        // Exactly one request goes to the native bid path. The texts checked next come from the
        // stub's asset list, where the title includes the placement name.
        assertEquals(1, server.requests("api/bid/native").size());
        assertEquals("Native title for test-native", title.getText().toString());
        assertEquals("Native description", description.getText().toString());
        assertEquals("Install now", cta.getText().toString());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.VISIBLE, adView.getVisibility());
        // adView began as the screen's child at index 1. After loading, that slot holds adView's
        // parent, so the ad has been wrapped in a new view at adView's old position, and the
        // TextView at index 0 is untouched.
        assertSame(adView.getParent(), screen.getChildAt(1));

        Host.draw(activity);
        Host.pass(1100);
        // Both reports must arrive: the SDK's adShow event and the impression tracker URL that the
        // stub put in imptrackers.
        Host.idleUntil("the impression", () -> !server.requests("adShow").isEmpty()
                && !server.requests("event/native-impression?placement=test-native").isEmpty());

        Host.tap(cta);
        // peekNextStartedActivity checks for the intent without consuming it, so
        // getNextStartedActivity below still returns it.
        Host.idleUntil("the click", () -> !server.requests("adClick").isEmpty()
                && shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser opens the native link from the stub, not the event/click URL that the bid
        // also carries in eventsUrls.
        assertEquals(server.url("event/native-click?placement=test-native"), browser.getDataString());
        assertEquals(Arrays.asList("loaded", "impression", "opened"), listener.calls);
    }

    @Test
    public void requestWithoutRequiredViewsIsRefused() {
        view(new TextView(activity), TITLE);
        view(new TextView(activity), DESCRIPTION);
        view(new TextView(activity), CTA);
        // Only title, description and call-to-action views exist here; with no icon or big image
        // id, build() must throw.
        NativeAdRequest.Builder withoutImages = new NativeAdRequest.Builder(adView, "test-native")
                .titleTextViewId(TITLE).descriptionsTextViewId(DESCRIPTION).callToActionTextViewId(CTA);
        assertThrows(IllegalStateException.class, withoutImages::build);

        view(new ImageView(activity), ICON);
        // This builder has an icon but neither a call-to-action id nor a big image id, and it is
        // refused as well.
        NativeAdRequest.Builder withoutCta = new NativeAdRequest.Builder(adView, "test-native")
                .titleTextViewId(TITLE).descriptionsTextViewId(DESCRIPTION).iconImageViewId(ICON);
        assertThrows(IllegalStateException.class, withoutCta::build);
    }
}
