/*
 * Stores the running Application at start-up so that code without a Context can fetch it.
 */
package com.mitetra.android.smsforwarder;

import android.app.Application;

public class BaseApplication extends Application {

    private static BaseApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized BaseApplication getInstance() {
        // This is null until onCreate has run.
        return mInstance;
    }
}
