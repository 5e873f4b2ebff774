package com.mitetra.android.smsforwarder.ScheduleSMS;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.mitetra.android.smsforwarder.ScheduleSMS.Receiver.SmsSenderReceiver;
import com.mitetra.android.smsforwarder.ScheduleSMS.service.SmsIntentService;
import com.mitetra.android.smsforwarder.model.SmsModel;

/**
 * Sets and cancels the alarm that sends a scheduled SMS. There is one alarm per row: its intent is
 * told apart by the row's creation time, so scheduling a row again replaces its alarm.
 */
public class Scheduler {

    private final Context context;

    public Scheduler(Context context) {
        this.context = context;
    }

    public void schedule(SmsModel sms) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(sms.getTimestampCreated());
        long time = sms.getTimestampScheduled();
        // Exact alarms need the user's leave from Android 12; without it the alarm may come late.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    public void unschedule(long timestampCreated) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(timestampCreated));
    }

    private PendingIntent getPendingIntent(long timestampCreated) {
        Intent intent = new Intent(context, SmsSenderReceiver.class);
        intent.setData(Uri.parse("timestamp:" + timestampCreated));
        intent.putExtra(SmsIntentService.TIMESTAMP_CREATED, timestampCreated);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
