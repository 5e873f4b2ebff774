/*
 * Collects an incoming SMS from the SMS_RECEIVED broadcast and hands it to SaveSmsService for
 * storing, then refreshes the inbox screen if it is showing. onReceive joins the text of all PDUs
 * into message and keeps the sender and timestamp in fields, which saveSmsInInbox passes on as the
 * service's extras.
 */
package com.mitetra.android.smsforwarder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.mitetra.android.smsforwarder.Service.SaveSmsService;
import com.mitetra.android.smsforwarder.activity.InboxActivity;

public class ReceiveSMSBroadcastReceiver extends BroadcastReceiver {

    private Bundle bundle;
    private String TAG = SmsBroadcastReceiver.class.getSimpleName();
    String senderNo;
    String message = "";
    long time;
    public static final String SMS_BUNDLE = "pdus";


    private int mNotificationId = 101;

    @Override
    public void onReceive(Context context, Intent intent) {
        //---get the SMS message passed in---
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Log.e(TAG, "smsReceiver");
            bundle = intent.getExtras();
            //---get the SMS message passed in---
            if (bundle != null) {
                //---retrieve the SMS message received---
                Object[] pdusObj = (Object[]) bundle.get(SMS_BUNDLE);
                SmsMessage[] msgs = new SmsMessage[pdusObj.length];
                for (int i = 0; i < pdusObj.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    // message starts empty and grows with each part, so a two-part SMS is saved as
                    // one string; senderNo and time are overwritten per part, keeping the last
                    // part's values.
                    message += msgs[i].getDisplayMessageBody();
                    senderNo = msgs[i].getDisplayOriginatingAddress();
                    time = msgs[i].getTimestampMillis();
                }
                InboxActivity activity = InboxActivity.instance();
                // Saving and the inbox refresh happen only on KitKat and later; on older versions
                // the parts are read and dropped.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    saveSmsInInbox(context);
                    // updateInbox is called only while InboxActivity.active is set, on the
                    // instance that InboxActivity.instance returns.
                    if (InboxActivity.active) {
                        activity.updateInbox();
                    }
                }
            }
        }
    }

    /**
     * Starts SaveSmsService with sender_no, message and date (the timestamp in milliseconds since
     * the epoch) as extras.
     */
    private void saveSmsInInbox(Context context) {
        Intent saveSmsIntent = new Intent(context, SaveSmsService.class);
        saveSmsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        saveSmsIntent.putExtra("sender_no", senderNo);
        saveSmsIntent.putExtra("message", message);
        saveSmsIntent.putExtra("date", time);
        context.startService(saveSmsIntent);
    }
}
