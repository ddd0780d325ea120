/*
 * Banner view that requests an ad for its own context and renders it inside itself. loadAd sends a
 * BANNER request to the placement's AdsProvider with an inline callback. That callback's onAdReady
 * checks the creative, installs the event executor so the base container reports impressions and
 * clicks, and sizes the view to the ad's minimum size. It then adds one child: a web view for HTML
 * ads or an ImageView for the rest. Any rejection or load error hides the view with GONE.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.logs.Logger;
import com.solrefen.android.adsdk.ads.providers.AdsProvider;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.providers.models.AdLoader;
import com.solrefen.android.adsdk.ads.providers.models.AdRequest;
import com.solrefen.android.adsdk.ads.providers.models.AdRequestCallback;
import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;
import com.solrefen.android.adsdk.ads.utils.FileUtils;
import com.solrefen.android.adsdk.ads.utils.GraphicUtils;

import java.io.File;

public class AdView extends AdEventReportingViewContainer implements AdLoader {

    /**
     * Handed to the provider with each loadAd, so set it before loading.
     */
    private String requestTag;

    public AdView(@NonNull Context context) {
        super(context);
    }

    public void setRequestTag(@Nullable String requestTag){
        this.requestTag = requestTag;
    }

    @Override
    public void loadAd(@NonNull AdRequest adRequest, @NonNull AdListener listener) {
        Context context = getContext();
        AdsProvider adsProvider = ViewAdProviders.get(context, adRequest.getPlacementId());
        adsProvider.handleAdRequest(context, AdType.BANNER, adRequest, new AdRequestCallback() {
            private Ad ad;
            @Override
            public boolean onAdReady(@NonNull Ad ad, @NonNull AdEventExecutor adEventExecutor) {
                if (ad == null) {
                    Logger.e("banner getAdCreative got null ad");
                    cancel();
                    return false;
                }

                File creativeFile = null;
                // The creative check uses the type reported by the ad itself, not the requested
                // type. A non-HTML ad is shown from its creative file, so it needs one too.
                if (ad.getType() == AdType.VIDEO || ad.getType() == AdType.NATIVE || !ad.isHTML()) {
                    creativeFile = getAdCreative(ad);
                    if (creativeFile == null) {
                        cancel();
                        return false;
                    }
                }

                this.ad = ad;

                // Installing the executor also sets the click listener, and it must come before
                // any visible draw because checkVisibility reports through it.
                setAdEventExecutor(adEventExecutor);

                int minWidth = ad.getMinWidth(context);
                int minHeight = ad.getMinHeight(context);

                // The ad's minimum width and height become this view's fixed layout size,
                // replacing any earlier layout parameters.
                setLayoutParams(new ViewGroup.LayoutParams(minWidth, minHeight));

                // There are three renderings. An HTML video ad loads its creative file as a sized
                // image page, other HTML ads load their content string as HTML, and non-HTML ads
                // show the creative file in an ImageView. The check above ensures a readable file
                // for the first and third cases.
                if (ad.isHTML()) {
                    if (ad.getType() == AdType.VIDEO) {
                        createAndAddAdWebView(context, creativeFile, adEventExecutor, new int[]{minWidth, minHeight});
                    } else {
                        createAndAddAdWebView(context, ad.getContent(), adEventExecutor);
                    }
                } else {
                    createAndAddImageView(creativeFile);
                }

                Logger.i("adView got ad, creativeFile= " + creativeFile + ", creativeUrl=" + ad.getContent() + ", ad=" + ad);

                return true;
            }

            // A failed load only hides the banner here; the AdListener given to the provider is
            // not called from this callback.
            @Override
            public void onError(int errorCode) {
                cancel();
            }
        }, requestTag, listener);
    }

    @Nullable
    private File getAdCreative(@NonNull Ad ad) {
        File creativeFile = ad.getCreativeFile();
        if (!FileUtils.isFileReadable(creativeFile)){
            Logger.e("banner getAdCreative - no creative file, ad=" + ad + ", creativeFile=" + creativeFile);
            cancel();
            return null;
        }
        return creativeFile;
    }

    private void cancel() {
        // Going through setVisibility also lets the base class close any open visible span once an
        // executor is set.
        setVisibility(GONE);
    }

    private void createAndAddImageView(@NonNull File creativeFile) {
        ImageView imageView = new ImageView(getContext());
        // FIT_XY stretches the image to the view's size without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);
        imageView.setImageURI(Uri.fromFile(creativeFile));
    }

    private void createAndAddAdWebView(@NonNull Context context, @NonNull File creativeFile, @NonNull AdEventExecutor adEventExecutor, @NonNull int[] adSize) {
        AdWebView adWebView = createAndAddWebView(context, adEventExecutor);
        float densityFactor = GraphicUtils.getDensityFactor(context);
        // Divides each side by the density factor from GraphicUtils and truncates; for example,
        // 640 by 100 with a factor of 2.0 gives an image of 320 by 50.
        int width = (int) (adSize[0] / densityFactor);
        int height = (int) (adSize[1] / densityFactor);
        adWebView.loadImage(creativeFile, adWebView, width, height);
    }

    private void createAndAddAdWebView(@NonNull Context context, @NonNull String content, @NonNull AdEventExecutor adEventExecutor) {
        AdWebView adWebView = createAndAddWebView(context, adEventExecutor);
        adWebView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
    }

    private AdWebView createAndAddWebView(@NonNull Context context, @NonNull AdEventExecutor adEventExecutor) {
        AdWebView adWebView = new AdWebView(context, adEventExecutor);
        addView(adWebView);
        return adWebView;
    }

}
