package com.mitetra.android.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.widget.EditText;
import android.widget.ListView;

import com.mitetra.android.smsforwarder.Service.SaveSmsService;
import com.mitetra.android.smsforwarder.activity.ChatActivity;
import com.mitetra.android.smsforwarder.activity.InboxActivity;
import com.mitetra.android.smsforwarder.activity.MainActivity;
import com.mitetra.android.smsforwarder.activity.NewSMSActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Inbox, conversation and new message over the SMS provider. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    private Application app;
    /**
     * Controllers of every activity opened through open(). A test that closes one itself removes
     * it first, so tearDown does not destroy it twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        TestSmsProvider.install();
        TestSms.installSmsService();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            // Steps the lifecycle in Android's order so each screen's pause and stop handlers run
            // before destroy.
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * box is the provider sub-path ("inbox" or "sent"). date is in milliseconds and decides thread
     * and message order in the screens.
     */
    private void row(String box, String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        app.getContentResolver().insert(Uri.parse("content://sms/" + box), values);
    }

    private int count(String selection, String... args) {
        // Queries across all boxes. In the asserts, type 1 is the inbox and type 2 the sent box,
        // as in the Android SMS provider.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), null, selection, args, null)) {
            return c.getCount();
        }
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.listView);
    }

    @SuppressWarnings("unchecked")
    private static String rowText(ListView list, int position, String key) {
        // Each adapter row is a HashMap of strings, and the message text is under "msg".
        return ((HashMap<String, String>) list.getAdapter().getItem(position)).get(key);
    }

    /** Opens the conversation the inbox's first row leads to and waits for its first load. */
    private ChatActivity openFirstThread() throws Exception {
        // A fresh inbox is opened on each call, so rows written before the call are listed.
        InboxActivity inbox = open(InboxActivity.class, null);
        shadowOf(list(inbox)).performItemClick(0);
        Intent intent = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity chat = open(ChatActivity.class, intent);
        // The chat adapter is null until its first load completes, so nothing is read before then.
        StatusTest.waitFor(() -> list(chat).getAdapter() != null);
        return chat;
    }

    private void longPress(ChatActivity chat, int position) {
        ListView list = list(chat);
        // Builds a row view for the position and long-presses it; idling lets the selection's
        // custom action bar appear before its buttons are clicked.
        list.getAdapter().getView(position, null, list).performLongClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void inboxShowsThreadsAndChatShowsMessagesInTimeOrder() throws Exception {
        // Thread 5551111 has three messages, newest at 3000; thread 5552222 has one at 500. The
        // inbox lists threads by their latest message, newest first, and the conversation lists
        // its three messages oldest first, the sent one included.
        row("inbox", "5551111", "first", 1000);
        row("sent", "5551111", "second", 2000);
        row("inbox", "5551111", "third", 3000);
        row("inbox", "5552222", "other", 500);
        MainActivity main = open(MainActivity.class, null);
        // The inbox is reached through MainActivity's menu item, and the intent that item starts
        // is opened unchanged.
        shadowOf(main).clickMenuItem(R.id.action_inbox);
        InboxActivity inbox = open(InboxActivity.class, shadowOf(main).getNextStartedActivity());
        ListView threads = list(inbox);
        assertEquals(2, threads.getAdapter().getCount());
        assertEquals("third", rowText(threads, 0, "msg"));
        assertEquals("other", rowText(threads, 1, "msg"));

        ChatActivity chat = openFirstThread();
        ListView messages = list(chat);
        assertEquals(3, messages.getAdapter().getCount());
        assertEquals("first", rowText(messages, 0, "msg"));
        assertEquals("second", rowText(messages, 1, "msg"));
        assertEquals("third", rowText(messages, 2, "msg"));
    }

    @Test
    public void replyIsSentAndWrittenAsSentRow() throws Exception {
        row("inbox", "5553333", "hi", 1000);
        ChatActivity chat = openFirstThread();
        ((EditText) chat.findViewById(R.id.new_message)).setText("hello back");
        chat.findViewById(R.id.btn_send).performClick();

        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("5553333", sent.getDestinationAddress());
        // Parts are joined because the shadow keeps the text as multipart pieces.
        assertEquals("hello back", String.join("", sent.getParts()));
        // The reply must be both handed to SmsManager and stored as a sent row with the same
        // address and body.
        assertEquals(1, count("type = 2 AND address = ? AND body = ?", "5553333", "hello back"));
    }

    @Test
    public void replyOnDualSimGoesThroughTheChosenSim() throws Exception {
        SubscriptionManager subscriptions = app.getSystemService(SubscriptionManager.class);
        // Ids 11 and 12 sit in slots 0 and 1. Choosing SIM 2 must route the send through id 12's
        // manager, leaving id 11's with no send.
        shadowOf(subscriptions).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(11).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(12).setSimSlotIndex(1).buildSubscriptionInfo());
        row("inbox", "5553434", "hi", 1000);
        ChatActivity chat = openFirstThread();
        chat.findViewById(R.id.btn_sim2).performClick();
        ((EditText) chat.findViewById(R.id.new_message)).setText("via sim two");
        chat.findViewById(R.id.btn_send).performClick();

        assertEquals("5553434", shadowOf(SmsManager.getSmsManagerForSubscriptionId(12))
                .getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertNull(shadowOf(SmsManager.getSmsManagerForSubscriptionId(11)).getLastSentMultipartTextMessageParams());
    }

    @Test
    public void replyWithoutSendPermissionKeepsTheTypedText() throws Exception {
        row("inbox", "5553535", "hi", 1000);
        ChatActivity chat = openFirstThread();
        // Permission is denied only after the conversation is open, so it is the send step that
        // meets the denial. The unchanged, still-enabled box shows nothing was consumed.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        EditText box = chat.findViewById(R.id.new_message);
        box.setText("not lost");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("not lost", box.getText().toString());
        assertTrue(box.isEnabled());
    }

    @Test
    public void closedConversationStopsReloading() throws Exception {
        row("inbox", "5557777", "one", 1000);
        ChatActivity chat = openFirstThread();
        // Removed from opened so tearDown does not destroy the conversation a second time.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        row("inbox", "5557777", "two", 2000);
        // Three seconds of looper time, a real sleep and one more idle give any scheduled or
        // background reload its chance. The adapter must still show only the first message.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list(chat).getAdapter().getCount());
    }

    @Test
    public void selectedMessageIsCopiedOrDeleted() throws Exception {
        row("inbox", "5554444", "keep me", 1000);
        row("inbox", "5554444", "delete me", 2000);
        ChatActivity chat = openFirstThread();

        // Positions follow time order: 0 is the older "keep me" and 1 is "delete me".
        longPress(chat, 0);
        chat.getSupportActionBar().getCustomView().findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("keep me", clipboard.getText().toString());

        longPress(chat, 1);
        chat.getSupportActionBar().getCustomView().findViewById(R.id.iv_delete).performClick();
        assertEquals(0, count("body = ?", "delete me"));
        assertEquals(1, count("body = ?", "keep me"));
    }

    @Test
    public void conversationWithoutContactsPermissionSaysSoAndLeavesNoListenerBehind() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        // The address and thread_id extras open a conversation directly, bypassing the inbox.
        ActivityController<ChatActivity> unread = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("address", "5554545").putExtra("thread_id", "1")).setup();
        StatusTest.waitFor(() -> app.getString(R.string.permission_msg).equals(ShadowToast.getTextOfLatestToast()));
        // Destroying this conversation before the next one opens is what lets the later long press
        // show whether a listener from it remained.
        unread.pause().stop().destroy();

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        row("inbox", "5554545", "hi", 1000);
        longPress(openFirstThread(), 0);  // reaches only the open conversation
    }

    @Test
    public void incomingSmsIsSavedAndShowsInOpenInbox() throws Exception {
        InboxActivity inbox = open(InboxActivity.class, null);
        assertEquals(0, list(inbox).getAdapter().getCount());

        app.sendBroadcast(TestSms.received("+15550001", "Incoming text"));
        ShadowLooper.idleMainLooper();
        Intent save;
        do {  // the forwarding receiver also starts SaveSmsService, without a message
            save = shadowOf(app).getNextStartedService();
        } while (save != null && !save.hasExtra("sender_no"));
        assertEquals(SaveSmsService.class.getName(), save.getComponent().getClassName());
        // The IntentService is driven by hand: create, then startCommand delivers the saved
        // intent.
        Robolectric.buildIntentService(SaveSmsService.class, save).create().startCommand(0, 1);

        // The open inbox must pick up the saved row without being reopened.
        StatusTest.waitFor(() -> list(inbox).getAdapter().getCount() == 1);
        assertEquals("Incoming text", rowText(list(inbox), 0, "msg"));
        assertEquals(1, count("type = 1 AND address = ?", "+15550001"));
    }

    @Test
    public void newMessageSendsForwardedTextToTypedNumber() {
        // The body comes from the forwardText extra, so only the number is typed.
        Intent intent = new Intent(app, NewSMSActivity.class).putExtra("forwardText", "pass it on");
        NewSMSActivity activity = open(NewSMSActivity.class, intent);
        ((EditText) activity.findViewById(R.id.et_number)).setText("5556666");
        activity.findViewById(R.id.btn_send).performClick();

        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("5556666", sent.getDestinationAddress());
        assertEquals("pass it on", String.join("", sent.getParts()));
        assertEquals(1, count("type = 2 AND address = ?", "5556666"));
        // After sending, the screen writes a sent row and finishes itself.
        assertTrue(activity.isFinishing());
    }
}
