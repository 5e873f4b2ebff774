/*
 * Stand-in for Google sign-in (com.google.android.gms.auth / .common of Play services). The served
 * google-api-client-android declares Play services as provided and its GoogleAccountCredential
 * calls these classes, but the real ones only talk to the Play services app, which cannot run
 * here. This plain stand-in reports Play services as available, picks accounts with the
 * platform's own account chooser and hands out a token for any Google account on the device.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent mIntent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        mIntent = intent;
    }

    /**
     * The screen that lets the user resolve the problem.
     */
    public Intent getIntent() {
        return mIntent == null ? null : new Intent(mIntent);
    }
}
