/*
 * Stand-in for Google sign-in (com.google.android.gms.auth / .common of Play services). The served
 * google-api-client-android declares Play services as provided and its GoogleAccountCredential
 * calls these classes, but the real ones only talk to the Play services app, which cannot run
 * here. This plain stand-in reports Play services as available, picks accounts with the
 * platform's own account chooser and hands out a token for any Google account on the device.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int mConnectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        mConnectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return mConnectionStatusCode;
    }
}
