/*
 * Records SMS delivery reports. updateAndroidDatabase reads the report from the intent, turns its
 * status into a Telephony.Sms STATUS_ value, decoding the "3gpp2" layout bit by bit, and writes
 * status and date_sent into the system SMS row. updateAppDatabase then stores the same status in
 * the app's message table and refreshes the list. The status field carries the value from the
 * first step to the second.
 */
package com.mitetra.android.smsforwarder.receiver;

import kotlin.Unit;

import extensions.SmsContextExtensions;

import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Lambda;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.mitetra.android.smsforwarder.helpers.MessagesHelper;
import com.mitetra.commons.helpers.TaskRunner;

import kotlin.jvm.functions.Function0;

import sending.SmsSender;

public final class SmsStatusDeliveredReceiver extends SendStatusReceiver {

    /**
     * Stays STATUS_NONE until a report is read; while it is NONE, neither database gets a status
     * written.
     */
    private int status;

    public SmsStatusDeliveredReceiver() {
        this.status = Telephony.Sms.STATUS_NONE;
    }


    @Override
    public void updateAndroidDatabase(final Context context, Intent intent, int resultCode) {
        Uri uri = intent.getData();
        SmsSender smsSender = SmsContextExtensions.getSmsSender(context);
        SmsMessage smsMessage = smsSender.getMessageFromIntent(intent);
        if (smsMessage == null) {
            return;
        }

        try {
            String simType = intent.getStringExtra("format");
            // For other formats the raw status is kept as reported; only "3gpp2" is translated
            // below.
            status = smsMessage.getStatus();
            if ("3gpp2".equals(simType)) {
                // Bits 24-25 give tpStatus and bits 16-21 give secondDigit: 0x00020000 gives 0 and
                // 2 and becomes COMPLETE, 0x03000000 gives tpStatus 3 and becomes FAILED, and
                // every other combination becomes PENDING.
                int tpStatus = status >> 24 & 0x03;
                int secondDigit = status >> 16 & 0x3f;
                if (tpStatus == 0) {
                    if (secondDigit == 0x02) {
                        status = Telephony.Sms.STATUS_COMPLETE;
                    } else {
                        status = Telephony.Sms.STATUS_PENDING;
                    }
                } else if (tpStatus == 2) {
                    status = Telephony.Sms.STATUS_PENDING;
                } else if (tpStatus == 3) {
                    status = Telephony.Sms.STATUS_FAILED;
                } else {
                    status = Telephony.Sms.STATUS_PENDING;
                }
            }
        } catch (NullPointerException e) {
            // A NullPointerException while reading the report skips the write to the system
            // database.
            return;
        }

        long timestamp = System.currentTimeMillis();
        // date_sent is overwritten with the local time at which the report arrived.
        updateSentRecord(context, uri, timestamp);

    }

    private void updateSentRecord(Context context, Uri uri, long timestamp) {
        ContentResolver contentResolver = context.getContentResolver();

        ContentValues contentValues = new ContentValues();
        if (status != Telephony.Sms.STATUS_NONE) {
            contentValues.put("status", status);
        }
        contentValues.put("date_sent", timestamp);

        // With the message's own uri the row is updated directly; otherwise the newest row of the
        // Sent box by date is taken to be the reported message.
        if (uri != null) {
            contentResolver.update(uri, contentValues, null, null);
        } else {
            Uri sentUri = Telephony.Sms.Sent.CONTENT_URI;
            Cursor cursor = contentResolver.query(sentUri, null, null, null, "date desc");
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        contentResolver.update(sentUri, contentValues, "_id = ?", new String[]{cursor.getString(cursor.getColumnIndex("_id")).toString()});
                    }
                } catch (Throwable th) {
                    // Closes the cursor and rethrows the original error; closeFinally attaches any
                    // failure from close to it as suppressed.
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(cursor, th);
                    }
                }
                CloseableKt.closeFinally(cursor, null);
            }
        }
    }

    @Override
    public void updateAppDatabase(final Context context, Intent intent, final int resultCode) {
        final Uri uri = intent.getData();
        if (uri != null) {
            String lastPathSegment = uri.getLastPathSegment();
            // A null last path segment gives id 0, while a non-numeric one makes parseLong throw.
            final long messageId = lastPathSegment != null ? Long.parseLong(lastPathSegment) : 0L;

            final class StatusUpdate extends Lambda implements Function0 {
                StatusUpdate() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    updateStatus();
                    return Unit.INSTANCE;
                }

                public final void updateStatus() {
                    // The table update is skipped while status is NONE, but the refresh still
                    // runs.
                    if (status != Telephony.Sms.STATUS_NONE) {
                        SmsContextExtensions.getMessagesDao(context).updateStatus(messageId, status);
                    }
                    MessagesHelper.refreshMessages();
                }
            }
            TaskRunner.run(new StatusUpdate());
        }

    }
}
