/*
 * Robolectric tests drive the SMS block feature end to end. They create rules through the add form
 * or straight through DatabaseHandler, store a message in the SMS provider the way a default SMS
 * app would, send SMS_RECEIVED as an ordered broadcast, and then check the provider, the
 * blocked-SMS tables and the screens. Before each test, setUp calls TestSmsProvider.install() and
 * registers a default-priority receiver that counts broadcasts still reaching it, so a test can
 * tell whether the block receiver aborted the broadcast. Helpers at the bottom insert inbox rows,
 * deliver the broadcast and drain the main looper, count provider rows, and gather the visible
 * text of a screen.
 */
package com.mitetra.android.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.smsforwarder.activity.AddBlockListActivity;
import com.mitetra.android.smsforwarder.activity.BlockListHistoryActivity;
import com.mitetra.android.smsforwarder.activity.BlockSMSActivity;
import com.mitetra.android.smsforwarder.activity.MainActivity;
import com.mitetra.android.smsforwarder.adepter.BlockSMSDetailsAdapter;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.BlockRuleModel;
import com.mitetra.android.smsforwarder.model.BlockSmsDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockTest {

    /**
     * International form of the blocked sender; senderInNationalFormatIsMatchedAndStoredWhole
     * sends the same number without "+1".
     */
    private static final String SENDER = "+15551234567";

    private Application app;
    /**
     * Same application context as the activities, so it reads the rules and history they write and
     * can seed rows they then show.
     */
    private DatabaseHandler db;
    /** Counts the SMS_RECEIVED broadcasts that reach a receiver of default priority. */
    private final int[] later = {0};

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHandler(app);
        TestSmsProvider.install();
        IntentFilter filter = new IntentFilter(TestSms.SMS_RECEIVED);
        // In an ordered broadcast this receiver runs only if no receiver ahead of it called
        // abortBroadcast, so later[0] stays 0 when a message is blocked.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                later[0]++;
            }
        }, filter);
    }

    @Test
    public void ruleAddedThroughFormBlocksMatchingSmsAndShowsInHistories() {
        // Starts from the main screen's menu so the whole navigation path a user takes is covered.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_block_sms);
        Intent open = shadowOf(main).getNextStartedActivity();
        BlockSMSActivity list = Robolectric.buildActivity(BlockSMSActivity.class, open).setup().get();
        // With no rules yet, the list shows the empty_String resource.
        assertTrue(text(list).contains(list.getString(R.string.empty_String)));
        list.findViewById(R.id.fab_add_block_list).performClick();
        // The add button finishes the list screen as it opens the form, so the form later starts a
        // fresh list.
        assertTrue(list.isFinishing());
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddBlockListActivity.class.getName(), add.getComponent().getClassName());

        AddBlockListActivity form = Robolectric.buildActivity(AddBlockListActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.edit_block_title)).setText("Spam");
        ((EditText) form.findViewById(R.id.edit_block_sender)).setText("+1 555-123-4567, 999");
        ((EditText) form.findViewById(R.id.edit_block_smsBody)).setText("prize");
        form.findViewById(R.id.btn_save_block_rule).performClick();
        assertTrue(form.isFinishing());
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(BlockSMSActivity.class.getName(), back.getComponent().getClassName());
        BlockRuleModel rule = db.GetBlockRuleList().get(0);
        // The sender typed as "+1 555-123-4567, 999" is saved as "+15551234567,999", with the
        // spaces and dashes inside a number and the space after the comma removed.
        assertEquals("+15551234567,999", rule.getSender());
        // The spinner was left untouched, so a new rule defaults to "Active".
        assertEquals("Active", rule.getActive());

        // The row must exist before the broadcast because blocking deletes it from the provider
        // and records its row id, which is checked below.
        long id = inbox(SENDER, "You won a PRIZE today");
        // The body has "PRIZE" while the keyword is "prize", so the keyword match ignores case.
        receive(SENDER, "You won a PRIZE today");

        List<BlockSmsDetails> blocked = db.getBlockSMSList(0, rule.getRuleID());
        assertEquals(1, blocked.size());
        assertEquals("You won a PRIZE today", blocked.get(0).getSMSBody());
        assertEquals(String.valueOf(id), blocked.get(0).getMsg_id());
        // Zero rows means the only stored message was deleted from the provider.
        assertEquals(0, smsCount());
        assertEquals("the block receiver aborts the broadcast", 0, later[0]);

        // Reopens the list with the intent the form started, so the rule row now shows its title
        // and a blocked count of 1.
        list = Robolectric.buildActivity(BlockSMSActivity.class, back).setup().get();
        String rows = text(list);
        // Passing the collected text as the message makes a failure show what was on screen.
        assertTrue(rows, rows.contains("Spam") && rows.contains(list.getString(R.string.block_sms) + " 1"));

        // A row opens that rule's history; the menu opens all of it.
        ((RecyclerView) list.findViewById(R.id.b_rv_ruleList)).getChildAt(0).performClick();
        Intent one = shadowOf(list).getNextStartedActivity();
        // A row click passes the rule's id as the "id" extra, which scopes the history to that
        // rule.
        assertEquals(rule.getRuleID(), one.getIntExtra("id", 0));
        assertTrue(text(history(one)).contains("You won a PRIZE today"));
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.history_icon_menu, 0);
        Intent all = shadowOf(list).getNextStartedActivity();
        // The toolbar item sends Flag "AllHistory" instead of an id, so every rule's blocked
        // messages are listed.
        assertEquals("AllHistory", all.getStringExtra("Flag"));
        assertTrue(text(history(all)).contains("You won a PRIZE today"));
    }

    @Test
    public void smsNotMatchingStaysInProvider() {
        db.AddBlockRule(new BlockRuleModel(SENDER, "prize", "Active", "Spam"));
        inbox("+15557654321", "prize for you");
        receive("+15557654321", "prize for you");
        assertEquals(1, smsCount());
        assertTrue(db.getBlockAllSMSList(0).isEmpty());
        // One count shows the broadcast went on to later receivers instead of being aborted.
        assertEquals(1, later[0]);
    }

    /** Sent an hour ago and delivered only now, the SMS is stored with its sending time: not the newest row. */
    @Test
    public void theIncomingSmsIsDeletedNotTheNewestStored() {
        db.AddBlockRule(new BlockRuleModel(SENDER, "prize", "Active", "Spam"));
        long now = System.currentTimeMillis();
        // Dated 3,600,000 ms (one hour) back, while the next row, dated 60,000 ms back, is the
        // newest in the provider.
        long id = inbox(SENDER, "prize for you", now - 3600000);
        inbox("+15557654321", "see you at 5", now - 60000);
        receive(SENDER, "prize for you");
        // The recorded id is that of the hour-old row, so the receiver finds the incoming message
        // by its content rather than by taking the newest row.
        assertEquals(String.valueOf(id), db.getBlockAllSMSList(0).get(0).getMsg_id());
        // The one remaining row is the unrelated message from the other sender.
        assertEquals(1, smsCount());
    }

    @Test
    public void senderInNationalFormatIsMatchedAndStoredWhole() {
        // The rule keeps "+15551234567" while the message comes from "5551234567", so the match
        // must work across both forms.
        db.AddBlockRule(new BlockRuleModel(SENDER, "prize", "Active", "Spam"));
        inbox("5551234567", "prize for you");
        receive("5551234567", "prize for you");
        // History keeps the address as received, not the rule's form.
        assertEquals("5551234567", db.getBlockAllSMSList(0).get(0).getSender());
        assertEquals(0, smsCount());
    }

    @Test
    public void ruleEditedToInActiveBlocksNothing() {
        db.AddBlockRule(new BlockRuleModel(SENDER, "prize", "Active", "Spam"));
        int id = db.GetBlockRuleList().get(0).getRuleID();
        // Flag "Edit" together with the rule id opens the form filled from the database, which the
        // body check on the next line confirms.
        Intent edit = new Intent(app, AddBlockListActivity.class).putExtra("Flag", "Edit").putExtra("id", id);
        AddBlockListActivity form = Robolectric.buildActivity(AddBlockListActivity.class, edit).setup().get();
        assertEquals("prize", ((EditText) form.findViewById(R.id.edit_block_smsBody)).getText().toString());
        ((Spinner) form.findViewById(R.id.edit_block_active)).setSelection(1);
        // Spinner position 1 saves as "InActive", as the following assertion shows.
        form.findViewById(R.id.btn_save_block_rule).performClick();
        assertTrue(form.isFinishing());
        assertEquals("InActive", db.GetBlockRuleListWithId(id).get(0).getActive());

        inbox(SENDER, "prize");
        receive(SENDER, "prize");
        // With the rule inactive, the message stays in the provider and no history is written.
        assertEquals(1, smsCount());
        assertTrue(db.getBlockAllSMSList(0).isEmpty());
    }

    @Test
    public void formRefusesRuleWithoutSenderAndKeyword() {
        // Only a title is filled in, so the rule has neither a sender nor a keyword.
        AddBlockListActivity form = Robolectric.buildActivity(AddBlockListActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edit_block_title)).setText("All");
        form.findViewById(R.id.btn_save_block_rule).performClick();
        // The form stays open on a refused save and nothing is stored.
        assertFalse(form.isFinishing());
        assertTrue(db.GetBlockRuleList().isEmpty());
    }

    @Test
    public void listAsksForSmsPermissionsAndToBecomeDefaultSmsApp() {
        // Another package is set as the default SMS app, so opening the list starts the chain of
        // dialogs.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.othersms");
        BlockSMSActivity list = Robolectric.buildActivity(BlockSMSActivity.class).setup().get();
        // "No" asks for the SMS permissions and explains; the explanation's "Yes" asks again
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the work the click posted, so the permission request and the next dialog
        // exist before they are read.
        ShadowLooper.idleMainLooper();
        String[] asked = shadowOf(list).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_SMS));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The final "Yes" asks the system to make this package the default SMS app.
        Intent change = shadowOf(list).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, change.getAction());
        assertEquals(app.getPackageName(), change.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void deleteRemovesRuleAfterDialog() {
        db.AddBlockRule(new BlockRuleModel(SENDER, "prize", "Active", "Spam"));
        BlockSMSActivity list = Robolectric.buildActivity(BlockSMSActivity.class).setup().get();
        RecyclerView rules = list.findViewById(R.id.b_rv_ruleList);
        // The delete icon sits inside the first row, and the rule is removed only after the
        // dialog's positive button.
        rules.getChildAt(0).findViewById(R.id.delete_rule).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(db.GetBlockRuleList().isEmpty());
        // Once the last rule is gone the list view is hidden.
        assertEquals(View.GONE, rules.getVisibility());
    }

    @Test
    public void historyLoadsNextPageOfBlockedSms() throws InterruptedException {
        // Twelve rows are one more page than the ten the history shows at first.
        for (int i = 0; i < 12; i++) {
            db.AddBlockSmsData(new BlockSmsDetails("Mon Jan 01 10:00:00 UTC 2024", SENDER, "sms " + i, null, 1, "" + i));
        }
        Intent all = new Intent(app, BlockListHistoryActivity.class).putExtra("Flag", "AllHistory");
        BlockListHistoryActivity history = Robolectric.buildActivity(BlockListHistoryActivity.class, all).setup().get();
        RecyclerView view = history.findViewById(R.id.b_rv_ruleList);
        BlockSMSDetailsAdapter adapter = (BlockSMSDetailsAdapter) view.getAdapter();
        // The first load stops at 10 even though 12 rows exist.
        assertEquals(10, adapter.getItemCount());
        adapter.showLoading();
        // Polls for up to 50 × 100 ms = 5 s, idling the main looper each time so work posted back
        // runs, until the two remaining rows arrive.
        for (int i = 0; i < 50 && adapter.getItemCount() != 12; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(12, adapter.getItemCount());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Checking for "sms 1" also covers "sms 10" and "sms 11", since each contains it.
            assertFalse("the blocked texts stay out of the log", item.msg.contains("sms 1"));
        }
    }

    private BlockListHistoryActivity history(Intent intent) {
        return Robolectric.buildActivity(BlockListHistoryActivity.class, intent).setup().get();
    }

    /** The SMS as the default SMS app has stored it before the broadcast. */
    private long inbox(String from, String body) {
        // Uses the current time, so by default the inserted row is the newest one.
        return inbox(from, body, System.currentTimeMillis());
    }

    private long inbox(String from, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", from);
        values.put("body", body);
        values.put("date", date);
        Uri uri = app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        // The URI the provider returns ends with the new row's id; tests compare that id with the
        // msg_id kept in the history.
        return Long.parseLong(uri.getLastPathSegment());
    }

    private void receive(String from, String body) {
        // Ordered delivery runs receivers one at a time by priority, which lets one of them abort;
        // the null argument means no receiver permission is required.
        app.sendOrderedBroadcast(TestSms.received(from, body), null);
        // Drains the main looper so every receiver has run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int smsCount() {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null)) {
            return c.getCount();
        }
    }

    private static String text(android.app.Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Depth-first walk that checks each view's own visibility only, so a visible TextView inside a
     * hidden parent is still collected.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
