package com.mitetra.android.smsforwarder.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Function {

    /**
     * The contact's display name for a phone number, or the number itself when no contact has it
     * or contacts cannot be read.
     */
    public static String getContactbyPhoneNumber(Context context, String phoneNumber) {
        if (phoneNumber == null || phoneNumber.isEmpty()
                || ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return phoneNumber;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        String name = phoneNumber;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    /**
     * True when every permission is granted; no context or no list means nothing to ask.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * An epoch-millisecond text as the date and time shown beside a message.
     */
    public static String converToTime(String timestamp) {
        long millis = Long.parseLong(timestamp);
        return new SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * One message of a conversation as the map the chat list shows.
     */
    public static HashMap<String, String> mappingInbox(String _id, String thread_id, String name, String phone,
                                                       String msg, String type, String timestamp, String time) {
        HashMap<String, String> map = new HashMap<>();
        map.put("_id", _id);
        map.put("thread_id", thread_id);
        map.put("name", name);
        map.put("phone", phone);
        map.put("msg", msg);
        map.put("type", type);
        map.put("timestamp", timestamp);
        map.put("time", time);
        return map;
    }
}
