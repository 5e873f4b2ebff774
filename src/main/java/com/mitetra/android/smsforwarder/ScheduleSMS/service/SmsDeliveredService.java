/*
 * Marks a stored message as DELIVERED when its delivery report is handled. The record is looked up
 * by timestampCreated and saved with the new status. Each return path calls completeWakefulIntent,
 * so the wakeful intent is completed whether or not a record was updated.
 */
package com.mitetra.android.smsforwarder.ScheduleSMS.service;

import android.content.Intent;

import com.mitetra.android.smsforwarder.ScheduleSMS.Receiver.WakefulBroadcastReceiver;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.SmsModel;

public class SmsDeliveredService extends SmsIntentService {
    DatabaseHandler mDatabase;

    public SmsDeliveredService() {
        super("SmsDeliveredService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mDatabase = new DatabaseHandler(this);
        super.onHandleIntent(intent);

        // timestampCreated is read after the superclass handler has run; zero means there is no
        // record to look up.
        if (this.timestampCreated == 0L) {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }

        SmsModel sms = mDatabase.get(this.timestampCreated);
        // The record was deleted before its report came.
        if (sms == null) {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }
        sms.setStatus("DELIVERED");

        mDatabase.save(sms);

        WakefulBroadcastReceiver.completeWakefulIntent(intent);

    }
}
