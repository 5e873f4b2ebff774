/*
 * Checks the receivers for sent and delivery reports against TestSmsProvider, which setUp installs
 * before each test. Each test inserts a row, broadcasts the intent the receiver expects with that
 * row's URI as data, then polls the row's columns with waitFor until the asynchronous update
 * appears. The last test opens ChatActivity on one conversation and checks that an SMS_SENT
 * broadcast adds the new row to its list.
 */
package com.mitetra.android.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.ListView;

import com.mitetra.android.smsforwarder.activity.ChatActivity;

import com.mitetra.android.smsforwarder.receiver.SmsStatusDeliveredReceiver;
import com.mitetra.android.smsforwarder.receiver.SmsStatusSentReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Sent and delivery reports for the app's own SMS rows. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    private static final String MESSAGE_SENT = "com.android.mms.transaction.MESSAGE_SENT";
    private Application app;
    /**
     * Set only by the test that opens a chat; tearDown uses it to destroy that activity.
     */
    private ActivityController<ChatActivity> chat;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each install builds a new provider with its own in-memory database, so tests never see
        // each other's rows.
        TestSmsProvider.install();
    }

    @After
    public void tearDown() {
        if (chat != null) {
            // Takes the chat activity through pause, stop and destroy so it does not outlive its
            // test.
            chat.pause().stop().destroy();
        }
    }

    /** Background work (TaskRunner, main-looper posts) settles within a few seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of idling the main looper and sleeping 20 ms, about four seconds. It
        // stops early once the condition holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        // A condition still false after the final idle fails the test with an AssertionError.
        assertTrue(done.getAsBoolean());
    }

    private Uri row(String box, String address) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", "hello");
        // The box path makes the provider set the type. The returned URI ends in the new _id,
        // which column reads back.
        return app.getContentResolver().insert(Uri.parse("content://sms/" + box), values);
    }

    private String column(Uri row, String column) {
        // Looks the row up by the _id in the URI's last segment. If the row is missing, getString
        // throws on the empty cursor.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), new String[]{column},
                "_id = ?", new String[]{row.getLastPathSegment()}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** The system fires the sent PendingIntent with the radio's result code. */
    private void sentReport(Uri row, int resultCode) {
        // An explicit component intent reaches SmsStatusSentReceiver directly, carrying the row
        // URI as data.
        Intent intent = new Intent(MESSAGE_SENT, row, app, SmsStatusSentReceiver.class);
        // In an ordered broadcast the initial result code is what the receiver sees as its result
        // code. This is how RESULT_OK or an error is delivered.
        app.sendOrderedBroadcast(intent, null, null, null, resultCode, null, null);
        ShadowLooper.idleMainLooper();
    }

    private List<Notification> notifications() {
        // The shadow lists every notification posted so far.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void sentOkMarksRowSent() throws Exception {
        Uri row = row("outbox", "5551234");
        sentReport(row, Activity.RESULT_OK);
        // Type 2 is the index of "sent" in TestSmsProvider's BOXES; the row started as outbox,
        // type 4.
        waitFor(() -> "2".equals(column(row, "type")));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void failureMarksRowFailedAndNotifiesInBackground() throws Exception {
        Uri row = row("outbox", "5559876");
        sentReport(row, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        // Type 5 is the index of "failed".
        waitFor(() -> "5".equals(column(row, "type")));
        // The notification is awaited separately because it can arrive after the row update.
        waitFor(() -> !notifications().isEmpty());
        Notification n = notifications().get(0);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("5559876"));
    }

    @Test
    public void deliveryReportStoresStatusAndDate() throws Exception {
        Uri row = row("outbox", "5550000");
        Intent intent = new Intent("com.android.mms.transaction.MESSAGE_DELIVERED", row, app, SmsStatusDeliveredReceiver.class);
        // The status report is built with TP-Status 0, which the row's status column must then
        // hold.
        intent.putExtra("pdu", statusReport("5550000", 0x00));
        intent.putExtra("format", "3gpp");
        app.sendOrderedBroadcast(intent, null, null, null, Activity.RESULT_OK, null, null);
        waitFor(() -> "0".equals(column(row, "status")));
        assertTrue(Long.parseLong(column(row, "date_sent")) > 0);
        // The type stays 4 (outbox), so a delivery report changes only the status and date_sent.
        assertEquals("4", column(row, "type"));
    }

    @Test
    public void smsSentReceiverRefreshesOpenConversation() throws Exception {
        // Grants READ_SMS and READ_CONTACTS before the chat activity is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
        Uri first = row("sent", "5557777");
        Intent open = new Intent(app, ChatActivity.class).putExtra("name", "5557777")
                .putExtra("address", "5557777").putExtra("thread_id", column(first, "thread_id"));
        chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ListView list = chat.get().findViewById(R.id.listView);
        // The list starts with exactly the one row inserted above.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        Uri second = row("sent", "5557777");
        // The action name is prefixed with the package name, and setPackage limits delivery to
        // this app.
        Intent sent = new Intent(app.getPackageName() + ".SMS_SENT").setPackage(app.getPackageName())
                .putExtra("message_uri", second.toString());
        app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
        // The open list must grow to two once the broadcast naming the new row is handled.
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    /** A GSM SMS-STATUS-REPORT PDU with the given TP-Status. */
    private static byte[] statusReport(String to, int status) {
        byte[] stamp = {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00};
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(0x00);                      // no SMSC address
        out.write(0x06);                      // SMS-STATUS-REPORT
        out.write(0x01);                      // message reference
        // The address length counts digits, not bytes.
        out.write(to.length());
        out.write(0x81);
        // Packs two digits per byte, low nibble first, padding an odd count with 0xF. Example:
        // "5550000" becomes 0x55, 0x05, 0x00, 0xF0.
        for (int i = 0; i < to.length(); i += 2) {
            int low = to.charAt(i) - '0';
            int high = i + 1 < to.length() ? to.charAt(i + 1) - '0' : 0x0F;
            out.write((high << 4) | low);
        }
        out.write(stamp, 0, 7);               // service centre time
        out.write(stamp, 0, 7);               // discharge time
        out.write(status);
        return out.toByteArray();
    }
}
