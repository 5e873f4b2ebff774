/*
 * Checks whether the app holds a single runtime permission, using ContextCompat.
 */
package com.mitetra.android.smsforwarder.Email;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Utils {

    /**
     * True when the app holds the permission.
     */
    public static boolean checkPermission(Context context, String permission) {
        // Compares the grant state with PERMISSION_GRANTED, so a denied or never-requested
        // permission gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
