/*
 * Stand-in for Google sign-in (com.google.android.gms.auth / .common of Play services). The served
 * google-api-client-android declares Play services as provided and its GoogleAccountCredential
 * calls these classes, but the real ones only talk to the Play services app, which cannot run
 * here. This plain stand-in reports Play services as available, picks accounts with the
 * platform's own account chooser and hands out a token for any Google account on the device.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
