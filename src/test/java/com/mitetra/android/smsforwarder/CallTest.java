/*
 * Robolectric tests cover the incoming-call screen MotoGScreenActivity. One test sends an SMS
 * broadcast that matches a "call" rule and checks that the screen starts, shows the contact's name
 * and vibrates. The others start the screen directly with "name" and "number" extras and drive it
 * with clicks and touch swipes on the action button, where the swipe direction picks the action:
 * right answers and starts a duration timer, left rejects, and up shows quick replies. Missed-call
 * notifications are counted after each screen is destroyed, and time is advanced with ShadowLooper
 * instead of real waiting.
 */
package com.mitetra.android.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.smsforwarder.activity.MotoGScreenActivity;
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
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** Starts the screen the way SmsBroadcastReceiver does. */
    private ActivityController<MotoGScreenActivity> call(String name, String number) {
        Intent intent = new Intent(context, MotoGScreenActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("number", number);
        // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(MotoGScreenActivity.class, intent).setup();
    }

    /**
     * Sends a DOWN at (300, 300) and one MOVE offset by (dx, dy) 50 ms later, with no UP; since y
     * grows downward, (300, 0) is right, (-300, 0) is left and (0, -300) is up.
     */
    private static void swipe(View button, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy, 0));
    }

    private Vibrator vibrator() {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns every notification posted so far in the test, so the counts below add up across
        // calls.
        return shadowOf(nm).getAllNotifications();
    }

    private static String text(MotoGScreenActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A "Silence" rule (call, no forward number) for a sender: its SMS rings with the contact's name. */
    @Test
    public void aMatchingSmsOpensTheCallScreenThatShowsTheCallerAndRings() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(context.getSystemService(TelephonyManager.class)).setPhoneCount(2);
        Pref.setValue(context, "0", "0");
        TestSmsProvider.install();
        new DatabaseHandler(context).AddRule(new RuleModel("", "+15551230000", "call", "", "Active", "unchecked",
                "Silence", "", "", "", "", "", "sms", "any", "unchecked", ""));
        RoboCursor contact = new RoboCursor();
        contact.setColumnNames(Collections.singletonList(ContactsContract.PhoneLookup.DISPLAY_NAME));
        contact.setResults(new Object[][]{{"Alice"}});
        // The cursor is tied to the PhoneLookup URI for this exact number, so only a lookup of
        // "+15551230000" returns "Alice".
        shadowOf(context.getContentResolver()).setCursor(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "+15551230000"), contact);

        context.sendBroadcast(TestSms.received("+15551230000", "please call me"));
        ShadowLooper.idleMainLooper();

        // The receiver starts the screen from the application, so its intent is read from the
        // application shadow and then run as a separate activity.
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(MotoGScreenActivity.class.getName(), started.getComponent().getClassName());
        MotoGScreenActivity a = Robolectric.buildActivity(MotoGScreenActivity.class, started).setup().get();
        assertEquals("Alice", text(a, R.id.callerName));
        // "+15551230000" appears as "Mobile 5551230000", without the country code and with a
        // "Mobile " prefix.
        assertEquals("Mobile 5551230000", text(a, R.id.phoneNumber));
        assertTrue(shadowOf(vibrator()).isVibrating());
    }

    @Test
    public void declineAndTimeoutReportMissedCallLeftSwipeDoesNot() {
        // an answered call first: the next call declined must still count as missed
        ActivityController<MotoGScreenActivity> answered = call("Bob", "Mobile 1");
        swipe(answered.get().findViewById(R.id.callActionButton), 300, 0);
        answered.get().findViewById(R.id.endCall).performClick();
        answered.destroy();
        // An answered call that is then ended posts no notification.
        assertTrue(notifications().isEmpty());

        ActivityController<MotoGScreenActivity> declined = call("Carol", "Mobile 2");
        declined.get().findViewById(R.id.callActionDecline).performClick();
        assertTrue(declined.get().isFinishing());
        declined.destroy();
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("Carol", n.extras.getString(Notification.EXTRA_TITLE));
        // The missed-call notification takes the caller's name as its title and the missed_call
        // string as its text.
        assertEquals(context.getString(R.string.missed_call), n.extras.getString(Notification.EXTRA_TEXT));
        assertFalse(shadowOf(vibrator()).isVibrating());

        ActivityController<MotoGScreenActivity> rejected = call("Dan", "Mobile 3");
        swipe(rejected.get().findViewById(R.id.callActionButton), -300, 0);
        assertTrue(rejected.get().isFinishing());
        rejected.destroy();
        // The left swipe closes the screen, but the count stays at 1, so a rejection is not
        // reported as missed.
        assertEquals(1, notifications().size());

        ActivityController<MotoGScreenActivity> unanswered = call("Eve", "Mobile 4");
        // Still open after 35 s but closed after 5 s more, which places the unanswered timeout
        // between 35 and 40 s.
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        assertFalse(unanswered.get().isFinishing());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(unanswered.get().isFinishing());
        unanswered.destroy();
        // The timeout adds the second missed-call notification.
        assertEquals(2, notifications().size());
    }

    @Test
    public void rightSwipeAnswersAndCountsTime() {
        ActivityController<MotoGScreenActivity> controller = call("Alice", "Mobile 5551234");
        MotoGScreenActivity a = controller.get();
        swipe(a.findViewById(R.id.callActionButton), 300, 0);

        assertEquals(View.VISIBLE, a.findViewById(R.id.endCall).getVisibility());
        assertFalse(shadowOf(vibrator()).isVibrating());
        // The timer shows "00:00" at 10 ms and "00:03" after 3,500 ms more, so 3,510 ms is shown
        // as whole seconds, rounded down.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals("00:00", text(a, R.id.callDuration));
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals("00:03", text(a, R.id.callDuration));
        // the 40 s unanswered timeout no longer ends it
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Once answered, 60 more seconds do not close the screen.
        assertFalse(a.isFinishing());
        controller.destroy();
        assertTrue(notifications().isEmpty());
        String shown = text(a, R.id.callDuration);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The text is unchanged 3 s after destroy, so the timer's updates stop with the screen.
        assertEquals("the timer stops with the screen", shown, text(a, R.id.callDuration));
    }

    @Test
    public void upSwipeShowsFourQuickReplies() {
        MotoGScreenActivity a = call("Alice", "Mobile 5551234").get();
        swipe(a.findViewById(R.id.callActionButton), 0, -300);

        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Measuring and laying out the RecyclerView makes it create child views; without this
        // getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Four replies, the first and fourth using the call_message_layout_msg and
        // call_message_layout_msg4 strings.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(context.getString(R.string.call_message_layout_msg),
                ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(context.getString(R.string.call_message_layout_msg4),
                ((TextView) list.getChildAt(3)).getText().toString());
    }
}
