package com.mitetra.commons.extensions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

/**
 * Queries on the device's contacts.
 */
public final class ContextQueries {

    private ContextQueries() {
    }

    /**
     * Phone numbers with their contact names (display name, number), starred contacts only when
     * favoritesOnly is set, contacts that have a number only when withPhoneNumbersOnly is set.
     * Null when contacts cannot be read.
     */
    public static Cursor getCursor(Context context, boolean favoritesOnly, boolean withPhoneNumbersOnly) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        StringBuilder selection = new StringBuilder("1");
        if (favoritesOnly) {
            selection.append(" AND ").append(ContactsContract.CommonDataKinds.Phone.STARRED).append(" = 1");
        }
        if (withPhoneNumbersOnly) {
            selection.append(" AND ").append(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER).append(" = 1");
        }
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try {
            return context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, selection.toString(), null, null);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
