package com.mitetra.android.smsforwarder.ScheduleSMS.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * Base of the services that record what became of a scheduled SMS: it reads the creation time
 * that keys the message's row; 0 when the intent carries none.
 */
public abstract class SmsIntentService extends IntentService {

    public static final String TIMESTAMP_CREATED = "timestampCreated";

    protected long timestampCreated;

    public SmsIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        timestampCreated = intent == null ? 0L : intent.getLongExtra(TIMESTAMP_CREATED, 0L);
    }
}
