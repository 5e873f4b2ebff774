/*
 * The alarm intent carries the row's creation time, which is used to look the row up through
 * DatabaseHandler. The SIM's SmsManager is chosen and the text is split once, and those parts and
 * one pair of report intents are reused for every recipient. A recurring row then has its calendar
 * passed to CalendarResolver, is stored again and is handed back to Scheduler.
 */
package com.mitetra.android.smsforwarder.ScheduleSMS.Receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.mitetra.android.smsforwarder.ScheduleSMS.CalendarResolver;
import com.mitetra.android.smsforwarder.ScheduleSMS.Scheduler;
import com.mitetra.android.smsforwarder.ScheduleSMS.service.SmsIntentService;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.SmsModel;

import java.util.ArrayList;

/**
 * Fired by the Scheduler's alarm: sends the row's message to each of its recipients on the row's
 * SIM, with sent and delivery reports going to SmsStatusReceiver. A recurring row is then moved to
 * its next time and scheduled again.
 */
public class SmsSenderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The creation time is the row's key and also the data Uri that Scheduler put on the
        // alarm, so it names exactly one message.
        long timestampCreated = intent.getLongExtra(SmsIntentService.TIMESTAMP_CREATED, 0L);
        DatabaseHandler database = new DatabaseHandler(context);
        SmsModel sms = database.get(timestampCreated);
        // The row was deleted after its alarm was set.
        if (sms == null) return;

        // Managers for a given subscription exist only from API 22 (LOLLIPOP_MR1). With no SIM id
        // stored (0 or below), or on an older system, the default SIM sends.
        SmsManager smsManager = sms.getSubscriptionId() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                ? SmsManager.getSmsManagerForSubscriptionId(sms.getSubscriptionId())
                : SmsManager.getDefault();
        // Both report intents carry the creation time so that SmsStatusReceiver can pass it on.
        // The same pair serves every recipient and every part.
        PendingIntent sent = getStatusIntent(context, SmsStatusReceiver.ACTION_SENT, timestampCreated);
        PendingIntent delivered = getStatusIntent(context, SmsStatusReceiver.ACTION_DELIVERED, timestampCreated);
        // A text that fits in one SMS gives one part and takes the single-message branch below.
        // For example, 200 plain GSM characters exceed the 160-character limit and come back as
        // two parts.
        ArrayList<String> parts = smsManager.divideMessage(sms.getMessage());

        // The recipients are comma separated, each a number or a contact chip's "name <number>".
        for (Rfc822Token token : Rfc822Tokenizer.tokenize(sms.getRecipientNumber())) {
            String number = token.getAddress();
            // Tokens with no address are skipped instead of being sent.
            if (number == null || number.isEmpty()) continue;
            // sendMultipartTextMessage takes one sent intent and one delivered intent per part.
            // The same PendingIntent fills every slot, so each part fires the same report.
            if (parts.size() > 1) {
                ArrayList<PendingIntent> sentIntents = new ArrayList<>();
                ArrayList<PendingIntent> deliveredIntents = new ArrayList<>();
                for (int i = 0; i < parts.size(); i++) {
                    sentIntents.add(sent);
                    deliveredIntents.add(delivered);
                }
                smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, deliveredIntents);
            } else {
                smsManager.sendTextMessage(number, null, sms.getMessage(), sent, delivered);
            }
        }

        // Only RECURRING_NO stops here. Every other mode string goes to CalendarResolver, which
        // returns the calendar unchanged for a mode it does not know.
        if (!"RECURRING_NO".equals(sms.getRecurringMode())) {
            // No month, day or weekday is set, so advance only adds whole periods to the stored
            // time until it passes now. For example, a daily row due at 09:00 that fires at
            // 09:00:02 moves to 09:00 the next day.
            new CalendarResolver()
                    .setCalendar(sms.getCalendar())
                    .setRecurringMode(sms.getRecurringMode())
                    .advance();
            database.save(sms);
            // Scheduler keys alarms by creation time, so this replaces the alarm that just fired.
            new Scheduler(context).schedule(sms);
        }
    }

    private static PendingIntent getStatusIntent(Context context, String action, long timestampCreated) {
        // Intents with the same action, data and component count as equal. The timestamp: Uri
        // therefore gives each row its own report intent, and FLAG_UPDATE_CURRENT with request
        // code 0 only refreshes that row's intent.
        Intent intent = new Intent(action, Uri.parse("timestamp:" + timestampCreated), context, SmsStatusReceiver.class);
        intent.putExtra(SmsIntentService.TIMESTAMP_CREATED, timestampCreated);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
