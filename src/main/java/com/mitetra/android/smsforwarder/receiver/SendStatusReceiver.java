package com.mitetra.android.smsforwarder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A sent or delivery report for one SMS. The report's result code is written to the system SMS
 * provider first and then to the messages the app shows.
 */
public abstract class SendStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int resultCode = getResultCode();
        updateAndroidDatabase(context, intent, resultCode);
        updateAppDatabase(context, intent, resultCode);
    }

    public abstract void updateAndroidDatabase(Context context, Intent intent, int resultCode);

    public abstract void updateAppDatabase(Context context, Intent intent, int resultCode);
}
