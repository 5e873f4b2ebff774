/*
 * Turns a sent-status report into a stored status, a notification and a local broadcast. The
 * record keyed by timestampCreated is loaded and given SENT, or FAILED plus a failure code taken
 * from the resultCode extra. It is then saved and announced with a notification whose id is the
 * message id. A zero key or a missing record ends early after completing the wakeful intent.
 * Otherwise the intent is completed after the notification and before the "MyData" broadcast.
 */
package com.mitetra.android.smsforwarder.ScheduleSMS.service;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.ScheduleSMS.Receiver.WakefulBroadcastReceiver;
import com.mitetra.android.smsforwarder.ScheduleSMS.notification.NotificationManagerWrapper;
import com.mitetra.android.smsforwarder.activity.SMSSchedulActivity;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.SmsModel;

import java.util.UnknownFormatConversionException;

public class SmsSentService extends SmsIntentService {
    DatabaseHandler mDatabase;
    private LocalBroadcastManager broadcaster;

    public SmsSentService() {
        super("SmsSentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);

        if (this.timestampCreated == 0L) {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }

        mDatabase = new DatabaseHandler(this);

        Log.i(this.getClass().getName(), "Notifying that sms " + this.timestampCreated + " is sent");

        String title = "";
        String message = "";
        SmsModel sms = mDatabase.get(this.timestampCreated);
        // The record was deleted before its report came.
        if (sms == null) {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }
        // Failure is the default here: this title and the FAILED status below are replaced only in
        // the RESULT_OK branch.
        title = getString(R.string.notification_title_failure);
        String result = "";
        String response = "";

        sms.setStatus("FAILED");

        // A missing extra reads as 0, which matches none of the listed codes (RESULT_OK is -1 and
        // the SmsManager errors are 1 to 4), so it lands in the default branch with result
        // UNKNOWN.
        switch (intent.getIntExtra("resultCode", 0)) {
            case Activity.RESULT_OK:
                title = getString(R.string.notification_title_success);
                // String.format throws UnknownFormatConversionException when the localized string
                // holds a bad conversion specifier.
                try {
                    message = getString(R.string.notification_message_success, sms.getRecipientName());
                } catch (UnknownFormatConversionException ex) {
                    // the message stays empty
                }
                sms.setStatus("SENT");
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                response = getString(R.string.error_radio_off);
                result = "RADIO_OFF";
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                response = getString(R.string.error_null_pdu);
                result = "NULL_PDU";
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                response = getString(R.string.error_no_service);
                result = "NO_SERVICE";
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                response = getString(R.string.error_generic);
                result = "GENERIC";
                break;
            default:
                response = getString(R.string.error_unknown);
                result = "UNKNOWN";
        }

        // result is empty only after RESULT_OK, so a sent message keeps its success text and no
        // result code is stored.
        if (result.length() > 0) {
            sms.setResult(result);
            try {
                message = getResources().getString(R.string.notification_message_failure, sms.getRecipientName(), response);
            } catch (UnknownFormatConversionException ex) {
                // the message stays empty
            }
        }

        mDatabase.save(sms);
        // The message's own id is passed as the notification id, so each message is shown under
        // its own id.
        notify(this, title, message, sms.getId());
        WakefulBroadcastReceiver.completeWakefulIntent(intent);

        // The broadcast goes out after save, so a receiver that reloads from the database sees the
        // new status.
        broadcaster = LocalBroadcastManager.getInstance(this);
        broadcaster.sendBroadcast(new Intent("MyData"));
    }

    /**
     * Builds a notification that opens SMSSchedulActivity and shows it through
     * NotificationManagerWrapper under the given id.
     */
    private void notify(Context context, String title, String message, int id) {
        Notification notification = NotificationManagerWrapper.getBuilder(context)
                .setIntent(new Intent(context, SMSSchedulActivity.class))
                .setMessage(message)
                .setTitle(title)
                .build();
        new NotificationManagerWrapper(context).show(id, notification);
    }
}
