/*
 * Routes each report by its action. A sent report goes on with the radio's result code, a delivery
 * report goes on without one, and any other action is dropped. The chosen service starts under a
 * wake lock that stays held until completeWakefulIntent is called with the intent.
 */
package com.mitetra.android.smsforwarder.ScheduleSMS.Receiver;

import android.content.Context;
import android.content.Intent;

import com.mitetra.android.smsforwarder.ScheduleSMS.service.SmsDeliveredService;
import com.mitetra.android.smsforwarder.ScheduleSMS.service.SmsIntentService;
import com.mitetra.android.smsforwarder.ScheduleSMS.service.SmsSentService;

/**
 * Gets the sent and delivery reports of a scheduled SMS and hands them, with the row's creation
 * time, to SmsSentService (with the send's "resultCode") or SmsDeliveredService.
 */
public class SmsStatusReceiver extends WakefulBroadcastReceiver {

    public static final String ACTION_SENT = "com.mitetra.android.smsforwarder.SCHEDULED_SMS_SENT";
    public static final String ACTION_DELIVERED = "com.mitetra.android.smsforwarder.SCHEDULED_SMS_DELIVERED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service;
        if (ACTION_SENT.equals(intent.getAction())) {
            service = new Intent(context, SmsSentService.class);
            // On a successful send this is Activity.RESULT_OK. A failed send gives one of the
            // SmsManager RESULT_ERROR codes.
            service.putExtra("resultCode", getResultCode());
        } else if (ACTION_DELIVERED.equals(intent.getAction())) {
            service = new Intent(context, SmsDeliveredService.class);
        } else {
            return;
        }
        // Passed on so the service can find the row. It is 0 if the report lacks it.
        service.putExtra(SmsIntentService.TIMESTAMP_CREATED, intent.getLongExtra(SmsIntentService.TIMESTAMP_CREATED, 0L));
        startWakefulService(context, service);
    }
}
