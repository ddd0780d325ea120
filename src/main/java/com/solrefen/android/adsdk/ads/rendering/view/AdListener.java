package com.solrefen.android.adsdk.ads.rendering.view;

import com.solrefen.android.adsdk.ads.logs.Logger;

/**
 * General AdListener for interstitial and banners.
 */
public abstract class AdListener {

  /**
   * Executing when the ad was loaded.
   */
  public abstract void onAdLoaded();

  /**
   * Executing when the ad has failed to load.
   *
   * @param errorCode the error code that caused the failure.
   */
  public abstract void onAdFailedToLoad(int errorCode);

  /**
   * Executing when the ad is closed by user.
   */
  public void onAdClosed() {
    // Only load and failure must be implemented. The other callbacks just log by default, so
    // subclasses override only the events they need.
    Logger.i("onAdClosed");
  }

  /**
   * Executing when the user has left the application.
   */
  public void onAdLeftApplication() {
    Logger.i("onAdLeftApplication");
  }

  /**
   * Executing when the ad is opened.
   */
  public void onAdOpened() {
    Logger.i("onAdOpened");
  }

  /**
   * Executing when the ad has been clicked.
   */
  public void onAdClicked() {
    Logger.i("onAdClicked");
  }

  /**
   * Executing when the ad was shown to the user.
   */
  public void onAdImpression() {
    Logger.i("onAdImpression");
  }

}
