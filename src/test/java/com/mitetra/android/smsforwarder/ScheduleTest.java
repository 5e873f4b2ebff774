/*
 * Tests the scheduled-SMS feature end to end under Robolectric. Rows are saved through
 * DatabaseHandler and handed to Scheduler, alarms are checked and fired through the shadow
 * AlarmManager, and sends are read from the shadow SmsManager for subscription 2. Sent and
 * delivery reports are pushed through their PendingIntents into the IntentService they start. The
 * form is opened on a stored row with an "INTENT_SMS_ID" extra holding the row's creation
 * timestamp, the same key db.get and db.delete take. Helpers idle the main looper after each step
 * they drive, so posted work has run before anything is asserted.
 */
package com.mitetra.android.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitetra.android.smsforwarder.ScheduleSMS.CalendarResolver;
import com.mitetra.android.smsforwarder.ScheduleSMS.Scheduler;
import com.mitetra.android.smsforwarder.activity.AddScheduleSMSActivity;
import com.mitetra.android.smsforwarder.activity.MainActivity;
import com.mitetra.android.smsforwarder.activity.SMSSchedulActivity;
import com.mitetra.android.smsforwarder.activity.SmsListActivity;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.SmsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * One day in milliseconds (86,400,000), used to place rows days ahead and to derive the daily
     * reschedule time.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * JUnit makes a new instance for each test, so every test gets the current application and a
     * handler on it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHandler db = new DatabaseHandler(context);

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** A stored, scheduled row due a minute ago. */
    private SmsModel scheduledRow(String mode) {
        // Subscription 2 matches the SmsManager that fireAlarm reads, and a due time one minute in
        // the past makes the alarm already due when fired.
        SmsModel sms = new SmsModel();
        sms.setRecipientNumber("5551234");
        sms.setRecipientName("Ann");
        sms.setMessage("Meeting at noon");
        sms.setRecurringMode(mode);
        sms.setSubscriptionId(2);
        sms.setTimestampScheduled(System.currentTimeMillis() - 60_000);
        // Saved before scheduling, so the row exists when its alarm fires.
        db.save(sms);
        new Scheduler(context).schedule(sms);
        return sms;
    }

    /** Fires the row's alarm the way AlarmManager would and returns what was sent. */
    private ShadowSmsManager.TextSmsParams fireAlarm() {
        // Fires the earliest pending alarm; with none pending, the peek returns null.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        // Only a send on subscription 2, the id scheduledRow stores, shows up here.
        return shadowOf(SmsManager.getSmsManagerForSubscriptionId(2)).getLastSentTextMessageParams();
    }

    /** Delivers a send or delivery report to its PendingIntent and runs the service it starts. */
    @SuppressWarnings("unchecked")
    private void report(PendingIntent status, int resultCode) throws Exception {
        // Sends the PendingIntent with the given result code, standing in for the radio's report.
        status.send(context, resultCode, null);
        ShadowLooper.idleMainLooper();
        // The report's receiver starts a service; its class is loaded by name from the recorded
        // intent, so whichever IntentService the report starts is the one that runs.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Class<? extends IntentService> type =
                (Class<? extends IntentService>) Class.forName(service.getComponent().getClassName());
        // handleIntent runs the service's work synchronously; the following idle runs anything
        // that work posts.
        Robolectric.buildIntentService(type, service).create().handleIntent();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void menuFormStoresPendingMessageAndSetsItsAlarm() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_schedule_sms);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SMSSchedulActivity.class.getName(), opened.getComponent().getClassName());
        SMSSchedulActivity list = Robolectric.buildActivity(SMSSchedulActivity.class, opened).setup().get();
        list.findViewById(R.id.fab).performClick();
        // The list opens the form for a result, so the intent is taken from the for-result record.
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;

        ActivityController<AddScheduleSMSActivity> form =
                Robolectric.buildActivity(AddScheduleSMSActivity.class, started).setup();
        // Lets work posted while the form starts finish before its fields are filled.
        ShadowLooper.idleMainLooper();
        AddScheduleSMSActivity activity = form.get();
        ((EditText) activity.findViewById(R.id.et_contact)).setText("5551234");
        ((EditText) activity.findViewById(R.id.et_message)).setText("Happy birthday");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        activity.findViewById(R.id.et_date).performClick();
        ShadowDatePickerDialog picker = shadowOf((DatePickerDialog) ShadowDatePickerDialog.getLatestDialog());
        // The date goes straight to the picker's listener; Calendar.MONTH is zero-based, which is
        // what DatePickerDialog expects.
        picker.getOnDateSetListenerCallback().onDateSet(null, tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        activity.findViewById(R.id.btn_schedule).performClick();

        assertTrue(activity.isFinishing());
        // The form is expected to return result code 1 (RESULT_FIRST_USER) before finishing.
        assertEquals(1, shadowOf(activity).getResultCode());
        SmsModel row = db.get("").get(0);
        assertEquals("PENDING", row.getStatus());
        assertEquals("5551234", row.getRecipientNumber());
        assertEquals("Happy birthday", row.getMessage());
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), row.getCalendar().get(Calendar.DAY_OF_YEAR));
        // The alarm must trigger at exactly the stored scheduled timestamp.
        assertEquals(row.getTimestampScheduled(), alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    /** Opens the form on the stored row to edit it. */
    private AddScheduleSMSActivity editForm(SmsModel sms) {
        Intent edit = new Intent(context, AddScheduleSMSActivity.class)
                .putExtra("INTENT_SMS_ID", sms.getTimestampCreated());
        AddScheduleSMSActivity activity =
                Robolectric.buildActivity(AddScheduleSMSActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void editingWeeklyRowKeepsItsWeekdayAndTime() {
        SmsModel sms = scheduledRow("RECURRING_WEEKLY");
        sms.setWeekday_name("mon");
        // The weekly row is moved to Monday three days ahead and saved again, so the form reads
        // these values.
        sms.setTimestampScheduled(System.currentTimeMillis() + 3 * DAY);
        db.save(sms);
        AddScheduleSMSActivity activity = editForm(sms);

        // The repeat label names the stored weekday.
        assertEquals("Repeat (mon)", ((TextView) activity.findViewById(R.id.tv_repeat)).getText().toString());
        activity.findViewById(R.id.btn_schedule).performClick();
        SmsModel row = db.get(sms.getTimestampCreated());
        assertEquals("mon", row.getWeekday_name());
        assertEquals("RECURRING_WEEKLY", row.getRecurringMode());
        // Saving without changes must keep the weekday, the mode and the scheduled time.
        assertEquals(sms.getTimestampScheduled(), row.getTimestampScheduled());
    }

    @Test
    public void cancellingTheDatePickerKeepsTheEditedRowsDate() {
        SmsModel sms = scheduledRow("RECURRING_NO");
        sms.setTimestampScheduled(System.currentTimeMillis() + 3 * DAY);
        db.save(sms);
        AddScheduleSMSActivity activity = editForm(sms);
        activity.findViewById(R.id.et_date).performClick();
        // Cancelling the picker must not reset the date: saving afterwards keeps the stored time.
        ShadowDatePickerDialog.getLatestDialog().cancel();
        activity.findViewById(R.id.btn_schedule).performClick();

        assertEquals(sms.getTimestampScheduled(), db.get(sms.getTimestampCreated()).getTimestampScheduled());
    }

    /** Edits a row (SIM 2) on a phone with two ready SIM slots, taps its SIM field and saves. */
    private SmsModel pickSimOfEditedRow(SubscriptionInfo... active) {
        SmsModel sms = scheduledRow("RECURRING_NO");
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Two ready slots, with the active subscriptions taken from the argument, set up the SIM
        // choice the field offers.
        shadowOf(tm).setPhoneCount(2);
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_READY);
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(active);
        AddScheduleSMSActivity activity = editForm(sms);
        activity.findViewById(R.id.tv_sim).performClick();
        activity.findViewById(R.id.btn_schedule).performClick();
        return db.get(sms.getTimestampCreated());
    }

    @Test
    public void simFieldWithOneActiveSimStoresThatSim() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With permission granted and one active subscription (id 5), tapping the SIM field is
        // expected to store 5.
        assertEquals(5, pickSimOfEditedRow(SubscriptionInfoBuilder.newBuilder().setId(5)
                .setCarrierName("Tele A").buildSubscriptionInfo()).getSubscriptionId());
    }

    @Test
    public void simFieldWithoutPhoneStatePermissionKeepsTheStoredSim() {
        ShadowSubscriptionManager subscriptions = shadowOf(context.getSystemService(SubscriptionManager.class));
        // Without phone-state permission, the tap leaves the stored subscription 2 in place even
        // with ids 5 and 6 active.
        subscriptions.setReadPhoneStatePermission(false);
        assertEquals(2, pickSimOfEditedRow(
                SubscriptionInfoBuilder.newBuilder().setId(5).setCarrierName("Tele A").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(6).setCarrierName("Tele B").buildSubscriptionInfo())
                .getSubscriptionId());
    }

    @Test
    public void simpleListReloadsOnReturnAndOpensTheFormToEditARow() {
        SmsModel sms = scheduledRow("RECURRING_NO");
        ActivityController<SmsListActivity> controller = Robolectric.buildActivity(SmsListActivity.class).setup();
        SmsListActivity list = controller.get();
        ListView listView = list.getListView();
        // The adapter's first cursor is held so the test can see that resuming swaps in a new one
        // and closes the old one.
        Cursor first = ((CursorAdapter) listView.getAdapter()).getCursor();
        controller.pause().resume();
        assertTrue("the list read on return replaces the first one", first.isClosed());
        // Clicks position 0 with its adapter id; no row view is needed for the click.
        listView.performItemClick(null, 0, listView.getAdapter().getItemId(0));

        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AddScheduleSMSActivity.class.getName(), edit.getComponent().getClassName());
        // getTimestampCreated returns a boxed value, unboxed here to compare with the long extra.
        assertEquals(sms.getTimestampCreated().longValue(), edit.getLongExtra("INTENT_SMS_ID", 0L));
    }

    @Test
    public void alarmSendsTheMessageToTheRecipient() {
        scheduledRow("RECURRING_NO");
        ShadowSmsManager.TextSmsParams sent = fireAlarm();

        assertEquals("5551234", sent.getDestinationAddress());
        assertEquals("Meeting at noon", sent.getText());
        assertNotNull(sent.getDeliveryIntent());
        // A one-off row leaves no alarm after it fires.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void sentResultStoresSentNotifiesAndReloadsTheList() throws Exception {
        SmsModel sms = scheduledRow("RECURRING_NO");
        SMSSchedulActivity list = Robolectric.buildActivity(SMSSchedulActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.lv_addSMS);
        // Before any report, the open list shows the row as PENDING.
        assertEquals("PENDING", ((SmsModel) listView.getAdapter().getItem(0)).getStatus());

        report(fireAlarm().getSentIntent(), Activity.RESULT_OK);

        assertEquals("SENT", db.get(sms.getTimestampCreated()).getStatus());
        // The already-open list shows SENT, so the report reaches it without rebuilding the
        // activity.
        assertEquals("SENT", ((SmsModel) listView.getAdapter().getItem(0)).getStatus());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the row's id, and its title is the success string.
        Notification notification = shadowOf(nm).getNotification(sms.getId());
        assertEquals(context.getString(R.string.notification_title_success),
                notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void failedSendStoresFailedWithItsResult() throws Exception {
        SmsModel sms = scheduledRow("RECURRING_NO");
        report(fireAlarm().getSentIntent(), SmsManager.RESULT_ERROR_NO_SERVICE);

        SmsModel row = db.get(sms.getTimestampCreated());
        assertEquals("FAILED", row.getStatus());
        // The send error is stored as its name, here NO_SERVICE, next to the FAILED status.
        assertEquals("NO_SERVICE", row.getResult());
    }

    @Test
    public void deliveryReportOfADeletedRowIsDropped() throws Exception {
        SmsModel sms = scheduledRow("RECURRING_NO");
        PendingIntent delivered = fireAlarm().getDeliveryIntent();
        // Deleted before its delivery report arrives; the report must not bring the row back.
        db.delete(sms.getTimestampCreated());
        report(delivered, Activity.RESULT_OK);

        assertTrue(db.get("").isEmpty());
    }

    @Test
    public void dailyRowIsScheduledAgainOneDayLater() {
        SmsModel sms = scheduledRow("RECURRING_DAILY");
        fireAlarm();

        // The next time is the old time plus one day: due a minute ago gives 23 hours 59 minutes
        // from now.
        long next = sms.getTimestampScheduled() + DAY;
        assertEquals(next, db.get(sms.getTimestampCreated()).getTimestampScheduled());
        assertEquals(next, alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void deletingUnschedulesTheMessage() {
        scheduledRow("RECURRING_NO");
        SMSSchedulActivity list = Robolectric.buildActivity(SMSSchedulActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.lv_addSMS);
        // getView builds the first row so its delete icon can be clicked.
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.iv_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(db.get("").isEmpty());
        // Deleting also cancels the row's alarm.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void calendarResolverFindsTheNextWeeklyMonthlyAndYearlyTime() {
        long now = System.currentTimeMillis();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -400);
        // 400 days back at 9 o'clock, so each resolver must step forward past now; minutes keep
        // their current value.
        start.set(Calendar.HOUR_OF_DAY, 9);

        Calendar weekly = new CalendarResolver().setCalendar((Calendar) start.clone())
                .setRecurringMode("RECURRING_WEEKLY").setWeekDay(Calendar.MONDAY).advance();
        assertEquals(Calendar.MONDAY, weekly.get(Calendar.DAY_OF_WEEK));
        // The next Monday must lie after now and at most seven days ahead.
        assertTrue(weekly.getTimeInMillis() > now && weekly.getTimeInMillis() <= now + 7 * DAY);

        Calendar monthly = new CalendarResolver().setCalendar((Calendar) start.clone())
                .setRecurringMode("RECURRING_MONTHLY").setDayOfMonth(31).advance();
        // Day 31 clamps to the month's last day, for example 30 in April.
        assertEquals(monthly.getActualMaximum(Calendar.DAY_OF_MONTH), monthly.get(Calendar.DAY_OF_MONTH));
        assertTrue(monthly.getTimeInMillis() > now && monthly.getTimeInMillis() <= now + 62 * DAY);

        Calendar yearly = new CalendarResolver().setCalendar((Calendar) start.clone())
                .setRecurringMode("RECURRING_YEARLY").setMonth(3).setDayOfMonth(15).advance();
        // setMonth(3) gives Calendar.MARCH, whose value is 2, so the resolver takes months counted
        // from 1.
        assertEquals(Calendar.MARCH, yearly.get(Calendar.MONTH));
        assertEquals(15, yearly.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, yearly.get(Calendar.HOUR_OF_DAY));
        // A 366-day bound also holds across a leap year.
        assertTrue(yearly.getTimeInMillis() > now && yearly.getTimeInMillis() <= now + 366 * DAY);
    }
}
