/*
 * Loads a native ad into views the app supplies in the request. It gets a provider for the
 * placement and asks it for a native ad. When the provider reports the ad ready, the callback
 * fills the optional icon and big image views and sets the title, description and call-to-action
 * texts. It then wraps the app's ad view in a reporting container at the view's old position in
 * its parent. Clicks on the call-to-action and on the ad view go to the executor. The request tag
 * stored beforehand is passed with each request.
 */
package com.solrefen.android.adsdk.ads.rendering.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.events.enums.AdType;
import com.solrefen.android.adsdk.ads.providers.AdsProvider;
import com.solrefen.android.adsdk.ads.providers.models.Ad;
import com.solrefen.android.adsdk.ads.providers.models.AdRequestCallback;
import com.solrefen.android.adsdk.ads.providers.models.NativeAdRequest;
import com.solrefen.android.adsdk.ads.rendering.models.AdEventExecutor;
import com.solrefen.android.adsdk.ads.utils.FileUtils;
import com.solrefen.android.adsdk.ads.utils.ViewUtils;

import java.io.File;

public class NativeAd {

    /**
     * Set through setRequestTag. It stays null if never set and is handed to the provider as is.
     */
    private String requestTag;

    public void loadAd(@NonNull final NativeAdRequest adRequest, @NonNull final AdListener listener) {
        View adView = adRequest.getAdView();
        Context context = adView.getContext();
        // A provider is obtained through ViewAdProviders on every loadAd call.
        AdsProvider provider = ViewAdProviders.get(context, adRequest.getPlacementId());
        provider.handleAdRequest(context, AdType.NATIVE, adRequest, new AdRequestCallback() {
            @Override
            public boolean onAdReady(@NonNull Ad ad, @NonNull final AdEventExecutor adEventExecutor) {

                View adView = adRequest.getAdView();
                Context context = adView.getContext();

                ImageView iconImgView = adRequest.getIconImageView();
                // The image views are optional and skipped when null. The three text views are
                // used without a null check.
                if (iconImgView != null) {
                    File iconFile = ad.getIconFile();
                    setImageIfExists(iconImgView, iconFile);
                }
                ImageView bigImgView = adRequest.getBigImageImageView();
                if (bigImgView != null) {
                    File bigImageFile = ad.getCreativeFile();
                    setImageIfExists(bigImgView, bigImageFile);
                }
                TextView titleTextView = adRequest.getTitleTextView();
                TextView descTextView = adRequest.getDescriptionsTextView();
                TextView ctaTextView = adRequest.getCallToActionTextView();

                titleTextView.setText(ad.getTitle());
                descTextView.setText(ad.getDescription());
                ctaTextView.setText(ad.getCallToActionText());

                // The container gets the executor so it can report events for the view it wraps.
                AdEventReportingViewContainer adContainer = new NativeAdView(context);
                adContainer.setAdEventExecutor(adEventExecutor);
                // Find the parent of the adView and remove it and make it the child of this container
                ViewGroup container = (ViewGroup) adView.getParent();
                // Keeps the ad view's place among its siblings. If it was child 2, removing it
                // shifts later children down, and the container is then inserted at index 2. An ad
                // view with no parent is not wrapped.
                if (container != null) {
                    int adViewIndex = container.indexOfChild(adView);
                    adContainer.addView(ViewUtils.removeFromParent(adView));
                    container.addView(adContainer, adViewIndex);
                }
                // Made visible whether or not wrapping happened, so the app can keep the view
                // hidden until an ad arrives.
                adView.setVisibility(View.VISIBLE);

                ctaTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adEventExecutor.onAdViewClicked();
                    }
                });
                // Both the call-to-action and the whole ad view report the same click event.
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adEventExecutor.onAdViewClicked();
                    }
                });
                return true;
            }

            // Shows the file through a file URI when it is readable. When it is missing, null or
            // unreadable, the view is set to GONE so no empty slot remains.
            private void setImageIfExists(@NonNull ImageView iconImgView, @Nullable File iconFile) {
                if (FileUtils.isFileReadable(iconFile)) {
                    iconImgView.setVisibility(View.VISIBLE);
                    iconImgView.setImageURI(Uri.fromFile(iconFile));
                } else {
                    iconImgView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int errorCode) {

            }


        }, requestTag,listener);
    }

    /**
     * Only affects loadAd calls made after it, since the field is read when the request is sent.
     */
    public void setRequestTag(@NonNull String requestTag) {
        this.requestTag = requestTag;
    }

    private class NativeAdView extends AdEventReportingViewContainer {
        public NativeAdView(@NonNull Context context) {
            super(context);
        }
    }
}
