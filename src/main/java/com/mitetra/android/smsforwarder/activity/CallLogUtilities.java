package com.mitetra.android.smsforwarder.activity;

import android.content.ContentResolver;
import android.content.ContentValues;

/**
 * Utilities for updating the call log provider.
 */
public class CallLogUtilities {

    /**
     * Adds a call to the call log.
     *
     * @param cr Content resolver.
     * @param number Phone number of the call.
     * @param dur Duration of the call.
     * @param type Type of call (outgoing, incoming, etc)
     * @param time Time the call occurred.
     */
    public static void addCallToLog(final ContentResolver cr, final String number, final long dur, final int type, final long time)
    {
        final ContentValues values = new ContentValues();
        values.put(android.provider.CallLog.Calls.NUMBER, number);
        values.put(android.provider.CallLog.Calls.DATE, time);
        values.put(android.provider.CallLog.Calls.DURATION, dur);
        values.put(android.provider.CallLog.Calls.TYPE, type);
        // NEW=1 marks the call as not yet seen.
        values.put(android.provider.CallLog.Calls.NEW, 1);
        // The cached contact name, label and number type are written blank or 0 instead of being
        // looked up.
        values.put(android.provider.CallLog.Calls.CACHED_NAME, "");
        values.put(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE, 0);
        values.put(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL, "");
        // Writing to the call log needs the WRITE_CALL_LOG permission. The Uri of the inserted row
        // is not passed back to the caller.
        cr.insert(android.provider.CallLog.Calls.CONTENT_URI, values);
    }
}
