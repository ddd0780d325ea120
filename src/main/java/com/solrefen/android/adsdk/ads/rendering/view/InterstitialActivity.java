/*
 * Shows an HTML interstitial ad full-screen. The AdActivity base calls createContentView with the
 * ad and a dismissing event wrapper. When the ad is HTML with content, an AdView is built that
 * holds a web view sized to the screen in density-independent units. A close button sits in the
 * top end corner and reports dismissal through the executor. Otherwise no view is returned and the
 * base activity handles that case.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.solrefen.android.adsdk.R;
import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;
import com.solrefen.android.adsdk.ads.rendering.models.DismissingAdEventWrapper;
import com.solrefen.android.adsdk.ads.utils.GraphicUtils;

import java.io.File;

/**
 * Activity wrapper for interstitial ads, contains WebView to display ad
 *
 */
public class InterstitialActivity extends AdActivity {


    @SuppressWarnings({"unused", "RedundantSuppression"})
    public InterstitialActivity() {
        // Tags this activity with the interstitial ad type for the base class.
        super(AdType.INTERSTITIAL);
    }

    @Override
    @Nullable
    protected AdEventReportingViewContainer createContentView(
            @NonNull Ad ad,
            @Nullable File creativeFile,
            @NonNull DismissingAdEventWrapper adEventExecutor) {

        // Only HTML ads with non-null content get a view, and creativeFile is not used here. Any
        // other ad yields null, and the base activity decides what follows.
        if(ad.isHTML() && ad.getContent() != null) {
            return new InterstitialActivity.AdView(this, ad, adEventExecutor);
        }
        return null;
    }

    /**
     * A full-screen container holding the ad web view with the dismiss button above it.
     */
    class AdView extends AdEventReportingViewContainer {

        @SuppressLint("ClickableViewAccessibility")
        private AdView(
                @NonNull Context context,
                @NonNull Ad ad,
                @NonNull AdEventExecutor adEventExecutor) {

            super(context);
            // Set before the children are added so the container can report events for this ad.
            setAdEventExecutor(adEventExecutor);
            setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Setup webview
            createAndAddAdWebView(ad.getContent(), adEventExecutor);

            // setup dismiss button
            View btnDismiss = createDismissButton(context);

            // Dismissal is reported through the executor rather than by finishing the activity
            // here.
            btnDismiss.setOnClickListener(view -> adEventExecutor.onDismissClicked());

            // Added after the web view, so the container draws it on top of the ad.
            addView(btnDismiss);
        }

        private void createAndAddAdWebView(
                @NonNull String htmlData,
                @NonNull AdEventExecutor adEventExecutor) {

            Context context = getContext();
            AdWebView webView = new AdWebView(context, adEventExecutor);
            addView(webView);
            float densityFactor = GraphicUtils.getDensityFactor(context);
            int[] adSize = GraphicUtils.getScreenDimens(context);
            // Converts pixels to density-independent units. For example, a 1080x1920 px screen at
            // density 3.0 gives a viewport width of 360 and height of 640, and the int cast
            // truncates any fraction.
            int width = (int) (adSize[0] / densityFactor);
            int height = (int) (adSize[1] / densityFactor);

            // The viewport meta tag lays the page out at the screen size in those units, so the
            // creative fits the screen.
            String data = "<html><head><meta name=\"viewport\"" +
                    " content=\"height=" + height + ", width=" + width + " \" /></head>";
            // Zero margin and padding let the creative start at the very edge of the web view.
            data += "<body style='margin:0;padding:0;'>" + htmlData + "</body></html>";

            // The wrapped markup is loaded as UTF-8 HTML with an empty base URL and history URL.
            webView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
        }

        @NonNull
        private View createDismissButton(@NonNull Context context) {
            View btnDismiss = new View(context);
            // The 45 and the 10 below are scaled to pixels by GraphicUtils for the current
            // display.
            int btnSize = GraphicUtils.getScaledPixels(context, 45);
            FrameLayout.LayoutParams params = generateDefaultLayoutParams();
            params.width = btnSize;
            params.height = btnSize;
            final int marginSize = GraphicUtils.getScaledPixels(context, 10);
            params.rightMargin = marginSize;
            params.leftMargin = marginSize;
            params.topMargin = marginSize;
            // END with no vertical gravity places the button in the top end corner, inset by the
            // margins.
            params.gravity = Gravity.END;
            btnDismiss.setLayoutParams(params);
            // The vector close icon is the button's only visual. ViewCompat applies it as the
            // background on all supported API levels.
            ViewCompat.setBackground(
                    btnDismiss,
                    VectorDrawableCompat.create(
                            getResources(),
                            R.drawable.interstitial_close_icon,
                            context.getTheme()));
            return btnDismiss;
        }
    }

}
