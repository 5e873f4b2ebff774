/*
 * Stand-in for the IronSource ad SDK (an ad service, not rebuilt here). It serves no ads: a banner
 * load reports "no fill" to its listener, so the app hides the banner container, and no
 * interstitial is ever ready.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {

    public enum AD_UNIT { BANNER }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static String getAdvertiserId(Context context) {
        return null;
    }

    public static void setUserId(String userId) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner.getBannerListener() != null) {
            banner.getBannerListener().onBannerAdLoadFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
        }
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
    }

    public static void loadInterstitial() {
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial() {
    }
}
