package extensions;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;

import androidx.core.app.NotificationCompat;

import com.mitetra.android.smsforwarder.R;

import sending.SmsSender;

/**
 * The app's message store is the system SMS provider; these read and write it for one context.
 */
public final class SmsContextExtensions {

    private static final Uri URI_SMS = Uri.parse("content://sms");

    private SmsContextExtensions() {
    }

    public static SmsSender getSmsSender(Context context) {
        return new SmsSender(context);
    }

    public static MessagesDao getMessagesDao(Context context) {
        return new MessagesDao(context);
    }

    public static NotificationHelper getNotificationHelper(Context context) {
        return new NotificationHelper(context);
    }

    /**
     * The address of the provider row with this _id, or "" when there is none.
     */
    public static String getMessageRecipientAddress(Context context, long messageId) {
        // A null cursor from the resolver is treated like a missing row, and a row whose address
        // is null also yields the empty default.
        Cursor cursor = context.getContentResolver().query(URI_SMS, new String[]{"address"},
                "_id = ?", new String[]{String.valueOf(messageId)}, null);
        String address = "";
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                address = cursor.getString(0);
            }
            cursor.close();
        }
        return address;
    }

    /**
     * The thread of the newest message with this address, or 0 when there is none.
     */
    public static long getThreadId(Context context, String address) {
        Cursor cursor = context.getContentResolver().query(URI_SMS, new String[]{"thread_id"},
                "address = ?", new String[]{address}, "date DESC");
        long threadId = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                threadId = cursor.getLong(0);
            }
            cursor.close();
        }
        return threadId;
    }

    /**
     * The contact name for an address from a (display name, number) cursor, else the address.
     */
    public static String getNameFromAddress(Context context, String address, Cursor contacts) {
        String name = address;
        if (contacts != null) {
            // An empty cursor leaves the address as the name.
            if (contacts.moveToFirst()) {
                do {
                    // PhoneNumberUtils.compare matches loosely, ignoring formatting characters,
                    // and the first contact whose number matches wins.
                    if (PhoneNumberUtils.compare(contacts.getString(1), address)) {
                        name = contacts.getString(0);
                        break;
                    }
                } while (contacts.moveToNext());
            }
            // The passed cursor is closed here even after a match, so callers must not reuse it
            // after this call.
            contacts.close();
        }
        return name;
    }

    /**
     * Message rows of the SMS provider by _id.
     */
    public static final class MessagesDao {

        private final Context context;

        MessagesDao(Context context) {
            this.context = context;
        }

        public void updateType(long messageId, int type) {
            update(messageId, "type", type);
        }

        public void updateStatus(long messageId, int status) {
            update(messageId, "status", status);
        }

        private void update(long messageId, String column, int value) {
            ContentValues values = new ContentValues();
            values.put(column, value);
            // Changes at most the row with that _id; an unknown id updates nothing.
            context.getContentResolver().update(URI_SMS, values, "_id = ?", new String[]{String.valueOf(messageId)});
        }
    }

    /**
     * Notifications about the app's own messages.
     */
    public static final class NotificationHelper {

        private static final String CHANNEL_ID = "sending_failed";
        private final Context context;

        NotificationHelper(Context context) {
            this.context = context;
        }

        /**
         * "Message not sent" naming the recipient, one per thread; a tap opens the app.
         */
        public void showSendingFailedNotification(String recipientName, long threadId) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs on every call; creating a channel whose id already exists does not add a
                // second channel.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.sending_failed_channel), NotificationManager.IMPORTANCE_HIGH));
            }
            Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The package may have no launch intent, in which case the notification has no tap
            // action.
            PendingIntent contentIntent = open == null ? null
                    : PendingIntent.getActivity(context, (int) threadId, open, PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notif)
                    .setContentTitle(context.getString(R.string.sending_failed_title))
                    .setContentText(context.getString(R.string.sending_failed_text, recipientName))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);
            // The notification id is the thread id, so a newer failure in the same thread replaces
            // the older notification instead of adding another.
            manager.notify((int) threadId, builder.build());
        }
    }
}
