package com.mitetra.android.smsforwarder.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

/**
 * Places one IronSource banner as the first child of a caller-supplied FrameLayout, showing the
 * container on load and emptying and hiding it on failure.
 */
public class IronSourceBannerAds {
    public FrameLayout mBannerParentLayout;
    public IronSourceBannerLayout mIronSourceBannerLayout;
    Activity activity;

    public IronSourceBannerAds(FrameLayout mBannerParentLayout, Activity activity, String bannerPlacementName) {
        this.mBannerParentLayout = mBannerParentLayout;
        this.activity = activity;
        // Reports the activity as resumed to the SDK before init; the other constructors skip
        // this.
        IronSource.onResume(activity);
        startIronSourceInitTask(bannerPlacementName);
    }

    /**
     * Leaves activity and container null, so they must be set before startIronSourceInitTask or
     * createAndloadBanner runs.
     */
    public IronSourceBannerAds() {
    }

    public IronSourceBannerAds(Activity activity) {
        this.activity = activity;
    }


    /**
     * Requires the activity constructor first, since init and banner creation use activity.
     */
    public void initUi(FrameLayout mBannerParentLayout, String bannerPlacementName) {
        this.mBannerParentLayout = mBannerParentLayout;
        startIronSourceInitTask(bannerPlacementName);
    }


    public void startIronSourceInitTask(String bannerPlacementName) {

        // The advertiser id lookup runs off the main thread; onPostExecute runs on the main
        // thread, so the banner is created and added to the view tree there.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return IronSource.getAdvertiserId(activity);
            }

            @Override
            protected void onPostExecute(String advertisingId) {
                // A null or empty id falls back to Const.FALLBACK_USER_ID.
                String userId = advertisingId != null && !TextUtils.isEmpty(advertisingId)
                        ? advertisingId
                        : Const.FALLBACK_USER_ID;
                initIronSource(Const.APP_KEY, userId, bannerPlacementName);
            }
        }.execute();
    }

    public void initIronSource(String appKey, String userId, String bannerPlacementName) {
        // Initialises only the banner ad unit.
        IronSource.init(activity, appKey, IronSource.AD_UNIT.BANNER);
        createAndloadBanner(bannerPlacementName);
    }


    public void createAndloadBanner(String bannerPlacementName) {
        ISBannerSize size = ISBannerSize.BANNER;
        mIronSourceBannerLayout = IronSource.createBanner(activity, size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Index 0 puts the banner before any existing children, so it is drawn beneath them; full
        // width, height from its content.
        mBannerParentLayout.addView(mIronSourceBannerLayout, 0, params);

        // The listener is set before loadBanner so the load callbacks reach it.
        mIronSourceBannerLayout.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                Log.e("Print", "onBannerAdLoaded");
                // Called when a banner ad finishes loading; show the banner container.
                mBannerParentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                // Called when a banner ad fails to load; clear and hide the container.
                mBannerParentLayout.removeAllViews();
                try {
                    mBannerParentLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                }
                Log.e("Print", "onBannerAdLoadFailed " + ironSourceError);
            }

            @Override
            public void onBannerAdClicked() {
                Log.e("Print", "onBannerAdClicked");
                // Called when a user clicks the ad.
            }

            @Override
            public void onBannerAdScreenPresented() {
                Log.e("Print", "onBannerAdScreenPresented");
                // Called after onBannerAdClicked() when the ad screen is presented.
            }

            @Override
            public void onBannerAdScreenDismissed() {
                Log.e("Print", "onBannerAdScreenDismissed");
                // Called when the user returns to the app from the content opened by the ad click.
            }

            @Override
            public void onBannerAdLeftApplication() {
                Log.d("Print", "onBannerAdLeftApplication");
                // Called when a user click on the ad leaves the app.
            }

        });

        IronSource.loadBanner(mIronSourceBannerLayout);
    }

    /**
     * Destroys the SDK banner first, then detaches it; the container is null when no layout was
     * supplied, so detaching is skipped.
     */
    public void destroyAndDetachBanner() {
        IronSource.destroyBanner(mIronSourceBannerLayout);
        Log.e("call destroy method", "===>");

        if (mBannerParentLayout != null) {
            Log.e("call destroy method11", "===>");
            mBannerParentLayout.removeView(mIronSourceBannerLayout);
        }
    }
}
