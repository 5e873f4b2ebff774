/*
 * Stand-in for Google sign-in (com.google.android.gms.auth / .common of Play services). The served
 * google-api-client-android declares Play services as provided and its GoogleAccountCredential
 * calls these classes, but the real ones only talk to the Play services app, which cannot run
 * here. This plain stand-in reports Play services as available, picks accounts with the
 * platform's own account chooser and hands out a token for any Google account on the device.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return GooglePlayServicesUtil.getErrorDialog(errorCode, activity, requestCode);
    }
}
