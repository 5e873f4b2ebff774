package com.mitetra.android.smsforwarder.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Listens for interstitial events itself; the SDK is initialised only after the advertiser id
 * lookup finishes.
 */
public class IronSourceInterstitialAds implements InterstitialListener {

    Activity activity;

    public IronSourceInterstitialAds(Activity activity) {
        this.activity = activity;
        IronSource.loadInterstitial();
        startIronSourceInitTask();
    }


    /**
     * Shows nothing and gives no signal when no interstitial is ready.
     */
    public void showInterstitialAdsFun() {
        showInterstitialAds();
    }

    private void startIronSourceInitTask() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return IronSource.getAdvertiserId(activity);
            }

            @Override
            protected void onPostExecute(String advertisingId) {
                String userId = advertisingId != null && !TextUtils.isEmpty(advertisingId)
                        ? advertisingId
                        : Const.FALLBACK_USER_ID;
                initIronSource(Const.APP_KEY, userId);
            }
        }.execute();
    }

    //initialize IronSource sdk for interstitial ads
    private void initIronSource(String appKey, String userId) {
        // Client-side callbacks are switched on before init.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        // Listener and user id are set before init so they are in place when init runs.
        IronSource.setInterstitialListener(this);
        IronSource.setUserId(userId);

        // Init without an ad-unit list, unlike the banner class.
        IronSource.init(activity, appKey);
    }

    private void showInterstitialAds() {
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
        }
    }

    @Override
    public void onInterstitialAdReady() {
        // Called when the ad was loaded successfully.
        Log.e("Print InterstAdReady", "==>");
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        // Called when the ad fails to load.
        Log.e("Print AdLoadFailed" + ironSourceError, "==>");
    }

    @Override
    public void onInterstitialAdOpened() {
        // Called when the ad is opened and is onscreen.
        Log.e("Print AdOpened", "==>");
    }

    @Override
    public void onInterstitialAdClosed() {
        // Called when the ad is closed.
        Log.e("Print AdClosed", "==>");
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        // Called when the ad was opened successfully.
        Log.e("Print AdShowSucceeded", "==>");
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        // Called when the ad fails to show on the screen
        Log.e("Print AdShowFailed", "==>" + ironSourceError);
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.e("Print AdShowFailed", "==>");
    }

}
