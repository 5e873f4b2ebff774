/*
 * getBuilder returns a NotificationBuilder, which turns a title, a message and a tap intent into a
 * Notification. show then posts that notification under an id after making sure the channel
 * exists. The builder and show share only CHANNEL_ID, and on Android 8 and later a notification is
 * shown only on a channel that exists.
 */
package com.mitetra.android.smsforwarder.ScheduleSMS.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.mitetra.android.smsforwarder.R;

/**
 * Shows the notifications about scheduled SMS on their own channel.
 */
public class NotificationManagerWrapper {

    private static final String CHANNEL_ID = "schedule_sms";

    private final Context context;

    public NotificationManagerWrapper(Context context) {
        this.context = context;
    }

    public static NotificationBuilder getBuilder(Context context) {
        return new NotificationBuilder(context);
    }

    public void show(int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8. Creating a channel that already exists only
            // updates its name, so doing it before every notify leaves earlier settings in place.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_schedule), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Posting with an id that is already shown replaces that notification.
        manager.notify(id, notification);
    }

    /**
     * A notification with a title, a message and the screen that a tap opens.
     */
    public static class NotificationBuilder {
        private final Context context;
        private Intent intent;
        private String title;
        private String message;

        NotificationBuilder(Context context) {
            this.context = context;
        }

        public NotificationBuilder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public NotificationBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NotificationBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Notification build() {
            // setIntent must be called before build. Request code 0 with FLAG_UPDATE_CURRENT means
            // a newer notification with an equal intent replaces the extras that an older one
            // opens.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // BigTextStyle shows the whole message when the notification is expanded, and
            // setAutoCancel removes the notification once it is tapped.
            return new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notif)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();
        }
    }
}
