/*
 * Drives SMS forwarding end to end under Robolectric. setUp grants phone and SMS permissions,
 * installs the test SMS provider and service, and clears the shared SmsManager instances. Each
 * test then stores rules through DatabaseHandler and broadcasts a received SMS with receive.
 * Results are read from three places: the sent box via sent(), the shadow SmsManager's last
 * multipart send via last(), and the out-queue rows via log(). The rule helper fixes the sender to
 * SENDER, so only keywords, match mode, status, targets and reply text vary between tests.
 */
package com.mitetra.android.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.recyclerview.widget.RecyclerView;


import com.mitetra.android.smsforwarder.activity.MainActivity;
import com.mitetra.android.smsforwarder.activity.SettingActivity;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.fragment.HistoryFragment;
import com.mitetra.android.smsforwarder.model.OutQueueModel;
import com.mitetra.android.smsforwarder.model.RuleModel;
import com.mitetra.android.smsforwarder.utils.Const;
import com.mitetra.android.smsforwarder.utils.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** An incoming SMS that matches an active rule is forwarded by SMS, answered, logged and limited. */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    /**
     * Sender every rule built by rule() is bound to; the national-format test receives the same
     * number without its +1.
     */
    private static final String SENDER = "+15551230000";
    private Application app;
    private DatabaseHandler db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // All four permissions are granted before any test runs, so a test fails only on its own
        // condition and not on a refused permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        TestSmsProvider.install();
        db = new DatabaseHandler(app);
        // A dual-SIM phone whose first slot forwards, as the first start and Settings leave them.
        shadowOf(app.getSystemService(TelephonyManager.class)).setPhoneCount(2);
        Pref.setValue(app, Const.COUNT, "0");
        Pref.setValue(app, "0", "0");
        TestSms.installSmsService();
        // SmsManager instances are process-wide: forget what earlier tests sent.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        // Subscription 2 is the manager the dual-SIM test expects to send through, so its last
        // send is cleared along with the default manager's.
        shadowOf(SmsManager.getSmsManagerForSubscriptionId(2)).clearLastSentMultipartTextMessageParams();
    }

    /**
     * Adds an sms rule for SENDER. keywords is a comma list and multi is the match mode ("any" or
     * "all" here). A null reply stores "unchecked" with empty text; any other value stores
     * "checked" and keeps the text as the reply.
     */
    private void rule(String keywords, String multi, String active, String forwardTo, String reply) {
        db.AddRule(new RuleModel("", SENDER, keywords, forwardTo, active, "checked", "InActive", "", "", "", "", "",
                "sms", multi, reply == null ? "unchecked" : "checked", reply == null ? "" : reply));
    }

    /**
     * Idling the main looper after the broadcast lets work the receiver posted to the main thread
     * finish before the caller asserts.
     */
    private void receive(String from, String body) {
        app.sendBroadcast(TestSms.received(from, body));
        ShadowLooper.idleMainLooper();
    }

    /** The SMS the app handed to SmsManager, as it keeps them in the sent box: "address: body". */
    private List<String> sent() {
        // Rows are ordered by _id, which is insertion order, so the list follows the order in
        // which the app sent.
        List<String> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/sent"),
                new String[]{"address", "body"}, null, null, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + ": " + c.getString(1));
            }
        }
        return rows;
    }

    /**
     * Null when the manager has sent nothing since setUp cleared it, which is what the assertNull
     * checks rely on.
     */
    private ShadowSmsManager.TextMultipartParams last(SmsManager manager) {
        return shadowOf(manager).getLastSentMultipartTextMessageParams();
    }

    /**
     * The list runs newest first: after two forwards, entry 1 is the first target.
     */
    private List<OutQueueModel> log() {
        return db.GetOutQueueList(0);
    }

    @Test
    public void aMatchingSmsIsForwardedOnceToEachNumberFromTheChosenSim() {
        // Two active subscriptions, ids 1 and 2 in slots 0 and 1. simSend = 2 selects the second,
        // so both forwards must leave through subscription 2's manager and the default manager
        // must stay unused.
        SubscriptionManager subscriptions = app.getSystemService(SubscriptionManager.class);
        shadowOf(subscriptions).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("simSend", 2).apply();
        Pref.setValue(app, "1", "1");
        // With "any", the body "Your code is 1234" matches on "code" alone even though "bank" is
        // absent. The two targets are comma separated with a space.
        rule("code,bank", "any", "Active", "+15559870000, +15558880000", null);

        receive(SENDER, "Your code is 1234");

        // Forwarded text is "From: " plus the full sender, a newline, then the original body
        // unchanged; each target gets the same text.
        String text = "From: " + SENDER + "\nYour code is 1234";
        assertEquals(Arrays.asList("+15559870000: " + text, "+15558880000: " + text), sent());
        // The last send on subscription 2 goes to the second target, so targets are sent in the
        // order listed.
        assertEquals("+15558880000", last(SmsManager.getSmsManagerForSubscriptionId(2)).getDestinationAddress());
        assertEquals(Collections.singletonList(text), last(SmsManager.getSmsManagerForSubscriptionId(2)).getParts());
        assertNull(last(SmsManager.getDefault()));
        assertEquals(2, log().size());
        assertEquals("+15559870000", log().get(1).getForwardTo());

        // MainActivity is opened only after the broadcast, so its history tab must read back the
        // same two logged rows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView history = HistoryFragment.getmInstanceFragment().getView().findViewById(R.id.rv_ruleList);
        assertEquals(2, history.getAdapter().getItemCount());
    }

    @Test
    public void senderKeywordsAndStatusMustAllMatch() {
        // Each rule fails one condition. The first needs both "code" and "bank", but the body
        // lacks "bank". The second is InActive. The third is Active but bound to another sender.
        // Nothing may be sent or logged.
        rule("code,bank", "all", "Active", "+15559870000", null);
        db.AddRule(new RuleModel("", "", "code", "+15557770000", "InActive", "unchecked", "InActive", "", "", "", "",
                "", "sms", "any", "unchecked", ""));
        db.AddRule(new RuleModel("", "+15550000000", "code", "+15556660000", "Active", "unchecked", "InActive", "", "",
                "", "", "", "sms", "any", "unchecked", ""));

        receive(SENDER, "Your code is 1234");

        assertEquals(0, sent().size());
        assertEquals(0, log().size());
    }

    @Test
    public void aReplyRuleAnswersTheSender() {
        // Empty keywords with "any" and no forward targets: the rule only replies to whoever
        // matches.
        rule("", "any", "Active", "", "Got it");

        receive(SENDER, "hello");

        // The reply goes to the sender with its leading +1 dropped, leaving the ten national
        // digits.
        assertEquals("5551230000", last(SmsManager.getDefault()).getDestinationAddress());
        assertEquals(Collections.singletonList("Got it"), last(SmsManager.getDefault()).getParts());
        // A reply is logged with "Reply" in its email type field.
        assertEquals("Reply", log().get(0).getEmail_type());
    }

    @Test
    public void aSenderInNationalFormatIsMatchedAndAnsweredWhole() {
        rule("", "any", "Active", "", "Got it");

        // A sender given without the country code still matches the rule stored with +1, and the
        // reply keeps all ten digits instead of trimming further.
        receive("5551230000", "hello");

        assertEquals("5551230000", last(SmsManager.getDefault()).getDestinationAddress());
    }

    @Test
    public void pastThirtyForwardsAMonthNothingIsSentAndSettingsIsOffered() {
        Calendar now = Calendar.getInstance();
        // Thirty rows are dated in the current Calendar month (zero-based, the same value
        // getMonthCount is queried with) and year, which reaches the monthly limit before the SMS
        // arrives.
        for (int i = 0; i < 30; i++) {
            db.AddOutQueueTable(new OutQueueModel(0, "", now.get(Calendar.MONTH), now.get(Calendar.YEAR), "0",
                    SENDER, "+15559870000", "old", "", "", "", "", "", "sms"));
        }
        rule("code", "any", "Active", "+15559870000", null);
        Robolectric.buildActivity(MainActivity.class).setup();

        receive(SENDER, "Your code is 1234");

        assertNull(last(SmsManager.getDefault()));
        // Still 30: the blocked forward adds no row for this month.
        assertEquals(30, db.getMonthCount(now.get(Calendar.MONTH), now.get(Calendar.YEAR)));
        // BlockSMSReceiver also notifies of the SMS itself (opening the inbox) as the default SMS app.
        List<String> opened = new ArrayList<>();
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // A notification's content intent may hold a back stack; the last saved intent is the
            // screen it opens, so that class name is collected.
            Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
            opened.add(opens[opens.length - 1].getComponent().getClassName());
        }
        // The message prints every collected class, so a failure shows which screens were offered
        // instead.
        assertTrue(opened.toString(), opened.contains(SettingActivity.class.getName()));
    }
}
