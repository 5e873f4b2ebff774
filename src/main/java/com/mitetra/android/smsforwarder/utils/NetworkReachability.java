package com.mitetra.android.smsforwarder.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mitetra.android.smsforwarder.BaseApplication;

public class NetworkReachability {
    /**
     * True whenever an active network exists; it neither checks isConnected nor reaches any host.
     * Needs BaseApplication's instance to be set.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
