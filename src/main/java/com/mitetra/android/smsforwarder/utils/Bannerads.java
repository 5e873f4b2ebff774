package com.mitetra.android.smsforwarder.utils;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Bannerads {

    private AdView adView;

    public Bannerads(AdView adView) {
        this.adView = adView;
        // The view's visibility changes only in the listener attached next; until a callback fires
        // it keeps whatever visibility the layout gave it.
        BannerAddsLoad();
        BannerAddsActionListener();
    }

    public void BannerAddsLoad() {

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad.
        adView.loadAd(adRequest);
    }

    public void BannerAddsActionListener() {
        // Set an AdListener.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("load", "loaded");
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("load", "fail");
                adView.setVisibility(View.GONE);

            }
        });
    }

}
