/*
 * Covers onboarding, the how-to list, the authorized-number list and the reply-forward command. In
 * that command, an authorized sender's SMS with a ##SMSFWD#target## marker is sent on to the
 * target with the marker removed. rows lays out a RecyclerView so each item has a view holder and
 * reads one text view per item. commandSetup turns reply forward on, stores one authorized number
 * and inserts a given count of sent records for this month. commandFrom broadcasts a command and
 * returns only a send that is new.
 */
package com.mitetra.android.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ex.chips.RecipientEditTextView;
import com.mitetra.android.smsforwarder.activity.AcceptPrivacyPolicyActivity;
import com.mitetra.android.smsforwarder.activity.AddAuthorizedNumberActivity;
import com.mitetra.android.smsforwarder.activity.FeaturesDescriptionActivity;
import com.mitetra.android.smsforwarder.activity.HowToUseActivity;
import com.mitetra.android.smsforwarder.activity.InboxActivity;
import com.mitetra.android.smsforwarder.activity.OurAppsLayoutActivity;
import com.mitetra.android.smsforwarder.activity.PrefManager;
import com.mitetra.android.smsforwarder.activity.ReplyForwardActivity;
import com.mitetra.android.smsforwarder.utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import database.AuthorizedNumberDatabase;
import model.AuthorizedNumber;
import model.SmsRecord;

@RunWith(RobolectricTestRunner.class)
public class ReplyForwardTest {

    /**
     * measure(0, 0) is unspecified both ways. The 1000 by 4000 layout is then tall enough for
     * these lists, so findViewHolderForAdapterPosition finds every item.
     */
    private static List<String> rows(RecyclerView list, int textId) {
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void acceptingPolicyOpensFeaturesAndInboxComesNextOnceTheFlagIsCleared() {
        // The policy screen starts nothing on its own; only Agree moves to the features screen and
        // finishes the policy screen.
        AcceptPrivacyPolicyActivity policy = Robolectric.buildActivity(AcceptPrivacyPolicyActivity.class).setup().get();
        assertNull(shadowOf(policy).getNextStartedActivity());
        policy.findViewById(R.id.agree).performClick();
        assertEquals(FeaturesDescriptionActivity.class.getName(), next(policy));
        assertTrue(policy.isFinishing());

        FeaturesDescriptionActivity features = Robolectric.buildActivity(FeaturesDescriptionActivity.class).setup().get();
        // The info button opens a dialog whose own info button leads to OurAppsLayoutActivity.
        features.findViewById(R.id.info_btn).performClick();
        AlertDialog info = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        info.findViewById(R.id.info_btn).performClick();
        assertEquals(OurAppsLayoutActivity.class.getName(), next(features));

        // Once the first-launch flag is cleared, the features screen passes straight to the inbox
        // and finishes itself.
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        FeaturesDescriptionActivity skipped = Robolectric.buildActivity(FeaturesDescriptionActivity.class).setup().get();
        assertEquals(InboxActivity.class.getName(), next(skipped));
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void howToUseListsSevenNumberedSteps() {
        HowToUseActivity activity = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Seven steps numbered "1)" through "7)", with descriptions taken from the step1 to step7
        // strings.
        List<String> indexes = rows(list, R.id.item_index);
        assertEquals(7, indexes.size());
        assertEquals("1)", indexes.get(0));
        assertEquals("7)", indexes.get(6));
        assertEquals(activity.getString(R.string.step1), rows(list, R.id.item_description).get(0));
        assertEquals(activity.getString(R.string.step7), rows(list, R.id.item_description).get(6));
    }

    @Test
    public void numbersAddedThroughAddScreenShowAndDeleteRemovesOne() {
        ReplyForwardActivity screen = Robolectric.buildActivity(ReplyForwardActivity.class).setup().get();
        TextView empty = screen.findViewById(R.id.emptyView);
        // With no stored numbers, the empty view shows the no_authorized_number text.
        assertEquals(screen.getString(R.string.no_authorized_number), empty.getText().toString());

        screen.getSupportActionBar().getCustomView().findViewById(R.id.toolbar_plus_icon).performClick();
        // The plus icon starts the add screen for result, and the list screen reloads only when
        // that result is delivered.
        Intent addIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AddAuthorizedNumberActivity.class.getName(), addIntent.getComponent().getClassName());

        AddAuthorizedNumberActivity add = Robolectric.buildActivity(AddAuthorizedNumberActivity.class, addIntent)
                .setup().get();
        RecipientEditTextView editor = add.findViewById(R.id.to_edittext);
        // Two numbers separated by a comma and space become two stored numbers, listed in the
        // order typed.
        editor.setText("+15551230001, +15551230002");
        add.findViewById(R.id.save_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());

        // The add screen's result intent is handed back by hand, just as the system would deliver
        // it.
        shadowOf(screen).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<String> shown = rows(list, R.id.number_view);
        assertEquals(2, shown.size());
        assertEquals("+15551230001", shown.get(0));
        assertEquals("+15551230002", shown.get(1));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The screen asks for its dialog style by number; public.xml keeps that number.
        assertEquals(2132017155, R.style.ReplyDeleteDialogTheme);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The database itself, not just the list, must hold only the second number.
        AuthorizedNumberDatabase db = new AuthorizedNumberDatabase(RuntimeEnvironment.getApplication());
        List<AuthorizedNumber> left = db.getAll();
        db.close();
        assertEquals(1, left.size());
        assertEquals("+15551230002", left.get(0).getNumber());
        assertEquals(1, rows(list, R.id.number_view).size());
    }

    /** The contacts provider as Android has it: reading it without READ_CONTACTS throws. */
    public static class GuardedContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // enforceCallingOrSelfPermission throws SecurityException when READ_CONTACTS is not
            // granted; with it granted, an empty cursor with the asked columns is returned.
            getContext().enforceCallingOrSelfPermission(Manifest.permission.READ_CONTACTS, "contacts");
            return new MatrixCursor(projection);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void savedNumbersShowBeforeContactsMayBeRead() {
        // Registers the guarded provider under the contacts authority, so a contacts lookup
        // without the permission throws. The stored number must still be listed.
        Robolectric.buildContentProvider(GuardedContacts.class).create(ContactsContract.AUTHORITY);
        AuthorizedNumberDatabase db = new AuthorizedNumberDatabase(RuntimeEnvironment.getApplication());
        db.add(new AuthorizedNumber("+15551230003"));
        db.close();
        ReplyForwardActivity screen = Robolectric.buildActivity(ReplyForwardActivity.class).setup().get();
        assertEquals(Arrays.asList("+15551230003"), rows(screen.findViewById(R.id.recycler_view), R.id.number_view));
    }

    private static final String AUTHORIZED = "+15551230001";
    /**
     * The marker sits mid-text. Cutting "##SMSFWD#+15559876543##" out leaves "Meet at 5  ok", with
     * the two spaces that surrounded it.
     */
    private static final String COMMAND = "Meet at 5 ##SMSFWD#+15559876543## ok";

    /** Reply-forward switched on, one authorized number, and {@code sent} forwards logged this month. */
    private static AuthorizedNumberDatabase commandSetup(int sent) {
        Context app = RuntimeEnvironment.getApplication();
        TestSms.installSmsService();
        // count reset to "0", and reply_forward set to the forwards_list string, which switches
        // the command on.
        Pref.setValue(app, "count", "0");
        Pref.setValue(app, "reply_forward", app.getString(R.string.forwards_list));
        AuthorizedNumberDatabase db = new AuthorizedNumberDatabase(app);
        db.add(new AuthorizedNumber(AUTHORIZED));
        Calendar now = Calendar.getInstance();
        // Each record is a Sent "Reply Forward" row in the current month and year; thirty of them
        // reach the monthly limit.
        for (int i = 0; i < sent; i++) {
            db.insertMessage(new SmsRecord(1, "", now.get(Calendar.MONTH), now.get(Calendar.YEAR), "5550000000",
                    "", AUTHORIZED, "##SMSFWD", "", "", "", "", "", "Reply Forward", "0", "Sent"));
        }
        return db;
    }

    private static ShadowSmsManager.TextMultipartParams commandFrom(String sender) {
        return commandFrom(sender, COMMAND);
    }

    private static ShadowSmsManager.TextMultipartParams commandFrom(String sender, String command) {
        // The default SmsManager outlives a test, and so does its last send: only a new one counts.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextMultipartParams before = sms.getLastSentMultipartTextMessageParams();
        RuntimeEnvironment.getApplication().sendBroadcast(TestSms.received(sender, command));
        ShadowLooper.idleMainLooper();
        ShadowSmsManager.TextMultipartParams last = sms.getLastSentMultipartTextMessageParams();
        // Compared by identity: with no new send the shadow still returns the same params object,
        // and the result is null.
        return last == before ? null : last;
    }

    @Test
    public void commandFromAuthorizedNumberSendsTheRestToTheTargetAndLogsIt() {
        AuthorizedNumberDatabase db = commandSetup(0);

        ShadowSmsManager.TextMultipartParams sent = commandFrom(AUTHORIZED);
        // A target with the sender's "+<country code>" loses it, as the sender does.
        assertEquals("5559876543", sent.getDestinationAddress());
        assertEquals(Arrays.asList("Meet at 5  ok"), sent.getParts());
        // A command that is sent adds exactly one sent record.
        assertEquals(1, db.getSentCount());
        db.close();
    }

    @Test
    public void commandInLowerCaseIsForwarded() {
        commandSetup(0).close();
        // The whole text is lower-cased, marker included; it must still be recognized, and the
        // forwarded parts stay lower-case.
        ShadowSmsManager.TextMultipartParams sent = commandFrom(AUTHORIZED, COMMAND.toLowerCase());
        assertEquals("5559876543", sent.getDestinationAddress());
        assertEquals(Arrays.asList("meet at 5  ok"), sent.getParts());
    }

    /** Neither a national sender nor a target in another country loses digits. */
    @Test
    public void commandFromNumberInNationalFormatKeepsSenderAndTargetWhole() {
        AuthorizedNumberDatabase db = commandSetup(0);
        // A second authorized number stored without a country code, matching the national sender
        // used below.
        db.add(new AuthorizedNumber("5557770001"));
        db.close();
        assertEquals("+447700900123", commandFrom("5557770001", "Hi ##SMSFWD#+447700900123## ok").getDestinationAddress());
    }

    @Test
    public void commandFromAnotherNumberSendsNothing() {
        commandSetup(0).close();
        // A sender not in the authorized list sends nothing even with a valid marker.
        assertNull(commandFrom("+15557770000"));
    }

    @Test
    public void monthlyLimitStopsTheCommandAndNotifies() {
        commandSetup(30).close();
        assertNull(commandFrom(AUTHORIZED));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification reports the reached limit.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void purchaseLiftsTheMonthlyLimit() {
        commandSetup(30).close();
        // smsSuccess = "success" in default preferences lifts the limit. commit writes it
        // synchronously before the broadcast.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("smsSuccess", "success").commit();
        assertEquals("5559876543", commandFrom(AUTHORIZED).getDestinationAddress());
    }
}
