package com.mitetra.android.smsforwarder.Service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;

import com.mitetra.android.smsforwarder.helpers.MessagesHelper;

/**
 * Writes an incoming SMS handed over as extras "sender_no", "message" and "date" (epoch
 * milliseconds) into the inbox of the SMS provider and reloads the open inbox. Started without those
 * extras it does nothing.
 */
public class SaveSmsService extends IntentService {

    public SaveSmsService() {
        super("SaveSmsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("sender_no")) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("address", intent.getStringExtra("sender_no"));
        values.put("body", intent.getStringExtra("message"));
        values.put("date", intent.getLongExtra("date", System.currentTimeMillis()));
        values.put("read", 0);
        values.put("type", Telephony.Sms.MESSAGE_TYPE_INBOX);
        getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        MessagesHelper.refreshMessages();
    }
}
