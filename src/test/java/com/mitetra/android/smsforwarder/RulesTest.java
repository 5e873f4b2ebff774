/*
 * Drives the rule screens and the settings screen under Robolectric the way a user would tap
 * through them, then checks the results against the rule table read back through DatabaseHandler.
 * Clicks on the home screen's buttons and row icons start intents. The test asserts their extras
 * ("Flag" as Add, Update or Edit, "rule_type", "id") and replays each intent into a freshly built
 * AddRuleActivity, because Robolectric records started activities instead of launching them. setUp
 * grants the SMS, phone-state and contact permissions before any activity is created.
 */
package com.mitetra.android.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.smsforwarder.activity.AddRuleActivity;
import com.mitetra.android.smsforwarder.activity.MainActivity;
import com.mitetra.android.smsforwarder.activity.SettingActivity;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.RuleModel;
import com.mitetra.android.smsforwarder.utils.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Rules: add, view, edit, delete and validate through the rule list and AddRuleActivity; Settings. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The Robolectric application, used as the context for the database, preferences, string
     * lookups and permission grants.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before each test builds an activity, so a permission check made while a screen
        // starts finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);
    }

    /** Opens the screen a click started, as the system would. */
    private AddRuleActivity open(Intent started) {
        // The intent must name AddRuleActivity explicitly; an implicit intent has no component and
        // would fail here with an exception rather than an assertion.
        assertEquals(AddRuleActivity.class.getName(), started.getComponent().getClassName());
        // setup drives the activity through create, start and resume and makes it visible, so the
        // returned form is laid out and its fields can be found by id.
        return Robolectric.buildActivity(AddRuleActivity.class, started).setup().get();
    }

    private void type(AddRuleActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private RecyclerView list(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.rv_ruleList);
        // A RecyclerView creates no child views until it is measured and laid out; an exact 1080
        // by 1920 pass lets getChildAt(0) return the first row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private List<RuleModel> rules() {
        // A new handler and query on each call, so every check sees the rows as stored at that
        // moment.
        return new DatabaseHandler(app).GetRuleList();
    }

    @Test
    public void addViewEditAndDeleteARule() {
        // The controller is kept so the home screen can later be paused and resumed to make it
        // reload its list.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.fab).performClick();
        // The main button only reveals the options; the SMS option is what starts the add form
        // with type "sms".
        main.findViewById(R.id.fab_sms).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals("Add", add.getStringExtra("Flag"));
        assertEquals("sms", add.getStringExtra("rule_type"));

        AddRuleActivity form = open(add);
        type(form, R.id.edit_sender, "+15551230000");
        type(form, R.id.edit_smsBody, "code");
        type(form, R.id.edit_forward, "+15559870000");
        // A complete form is expected to close itself on save and leave exactly one rule, so the
        // rule is the first row of the table.
        form.findViewById(R.id.btn_addRule).performClick();
        assertTrue(form.isFinishing());
        RuleModel rule = rules().get(0);
        assertEquals("sms", rule.getRule_type());
        assertEquals("Active", rule.getActive());
        // Only containment is required, so the stored forward field may hold more than the typed
        // number.
        assertTrue(rule.getForwardTo().contains("+15559870000"));

        // Pausing and resuming makes the home screen re-read the rules after the form saved one.
        home.pause().resume();
        RecyclerView rv = list(main);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.tv_sms_from)).getText().toString().contains("+15551230000"));

        // A row opens the rule read-only; its edit menu item makes it editable.
        row.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals("Update", view.getStringExtra("Flag"));
        AddRuleActivity viewer = open(view);
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_addRule).getVisibility());
        assertFalse(viewer.findViewById(R.id.edit_forward).isEnabled());
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        // Routes the edit item through the toolbar menu as a tap would, switching the read-only
        // viewer to editable.
        toolbar.getMenu().performIdentifierAction(R.id.edit_icon_menu, 0);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_addRule).getVisibility());

        // The edit icon opens it editable; saving changes the stored rule.
        row.findViewById(R.id.edit_rule).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals("Edit", edit.getStringExtra("Flag"));
        // The edit intent carries the stored rule's id; 0 is only the fallback if the extra is
        // missing.
        assertEquals(rule.getRuleID(), edit.getIntExtra("id", 0));
        AddRuleActivity editor = open(edit);
        type(editor, R.id.edit_forward, "+15554440000");
        editor.findViewById(R.id.btn_addRule).performClick();
        // An edit must update in place: still one rule, now holding the new number.
        assertEquals(1, rules().size());
        assertTrue(rules().get(0).getForwardTo().contains("+15554440000"));

        row.findViewById(R.id.delete_rule).performClick();
        // Deleting first asks for confirmation; the newest dialog is taken and its positive button
        // pressed.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted before the table and the empty-list label are
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(rules().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void anEmptyForwardNumberIsRefused() {
        // Built directly with the same extras the SMS option sends, skipping the home screen.
        Intent add = new Intent(app, AddRuleActivity.class).putExtra("Flag", "Add").putExtra("rule_type", "sms");
        AddRuleActivity form = Robolectric.buildActivity(AddRuleActivity.class, add).setup().get();
        type(form, R.id.edit_sender, "+15551230000");
        // The sender is filled but the forward number is left blank.
        form.findViewById(R.id.btn_addRule).performClick();
        // The refusal is an alert whose message is the forwarder validation string; the form stays
        // open and nothing is stored.
        assertEquals(app.getString(R.string.forwarder_validation_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(form.isFinishing());
        assertTrue(rules().isEmpty());
    }

    @Test
    public void settingsStoreWhatTheReceiverAndTheRuleScreenRead() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem calls the activity's options-item handler as if the settings item were
        // tapped.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();

        // Ticking the second SIM box and then choosing SIM one for sending is expected to store
        // "1" under Pref key "1", leave key "0" empty, and set "simSend" to 1.
        settings.findViewById(R.id.cb_sim_two).performClick();
        settings.findViewById(R.id.rb_send_sim_one).performClick();
        assertEquals("1", Pref.getValue(app, "1", ""));
        assertEquals("", Pref.getValue(app, "0", ""));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("simSend", 0));

        // The same add intent builds two forms, one before and one after the rule-title box is
        // ticked, showing that each form reads the setting when it is created.
        Intent add = new Intent(app, AddRuleActivity.class).putExtra("Flag", "Add").putExtra("rule_type", "sms");
        assertEquals(View.GONE, Robolectric.buildActivity(AddRuleActivity.class, add).setup().get()
                .findViewById(R.id.edit_subject).getVisibility());
        settings.findViewById(R.id.cb_rule_title).performClick();
        assertEquals(View.VISIBLE, Robolectric.buildActivity(AddRuleActivity.class, add).setup().get()
                .findViewById(R.id.edit_subject).getVisibility());

        // Billing answers unpaid: a purchase fails and unlocks nothing.
        settings.findViewById(R.id.btn_buy_sms).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(app.getString(R.string.purchase_failed)));
        // The "smsSuccess" preference stays empty, meaning the failed purchase recorded nothing.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("smsSuccess", ""));
    }
}
