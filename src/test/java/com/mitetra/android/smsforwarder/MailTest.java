/*
 * Covers mail rules. setUp adds a Google account to the shadow AccountManager, starts a local
 * GmailServer and points the app's Gmail API root URL at it through a system property. tearDown
 * stops the server and clears the property. The first test broadcasts a matching SMS and polls the
 * server until two messages arrive. The second fills AddRuleActivity through the account chooser
 * and checks the rule it stores.
 */
package com.mitetra.android.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.mitetra.android.smsforwarder.activity.AddRuleActivity;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.OutQueueModel;
import com.mitetra.android.smsforwarder.model.RuleModel;
import com.mitetra.android.smsforwarder.utils.Const;
import com.mitetra.android.smsforwarder.utils.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import gmail.GmailServer;

/** A mail rule forwards a matching SMS by e-mail through the Gmail API from the chosen account. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

    private static final String ACCOUNT = "me@example.com";
    private Application app;
    private GmailServer gmail;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.GET_ACCOUNTS);
        // Type "com.google" is the account type the chooser is expected to allow.
        shadowOf(AccountManager.get(app)).addAccount(new Account(ACCOUNT, "com.google"));
        gmail = GmailServer.start();
        System.setProperty(GmailServer.ROOT_URL_PROPERTY, gmail.rootUrl());
    }

    @After
    public void tearDown() {
        gmail.stop();
        System.clearProperty(GmailServer.ROOT_URL_PROPERTY);
    }

    @Test
    public void aMatchingSmsIsMailedToEachAddressAndAMalformedOneGetsNothing() throws Exception {
        // Provider, phone count and counters are prepared here, as ForwardTest does in setUp,
        // because only this test sends.
        TestSmsProvider.install();
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setPhoneCount(2);
        Pref.setValue(app, Const.COUNT, "0");
        Pref.setValue(app, "0", "0");
        // The target list holds three addresses; the middle one, with a doubled @, is malformed
        // and must receive nothing. The subject is stored on the rule, and the body template is
        // the app's email_body_text string.
        new DatabaseHandler(app).AddRule(new RuleModel("", "+15551230000", "code", "", "Active", "checked", "InActive",
                "", "a@example.com, bad@@example.com, b@example.com", ACCOUNT, "Forwarded SMS",
                app.getString(R.string.email_body_text), "mail", "any", "unchecked", ""));

        app.sendBroadcast(TestSms.received("+15551230000", "Your code is 1234"));
        // The sends run one after another off the main thread; the last address comes last.
        for (int i = 0; i < 500 && gmail.messages().size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        List<MimeMessage> mails = gmail.messages();
        assertEquals(2, mails.size());
        for (int i = 0; i < 2; i++) {
            MimeMessage mail = mails.get(i);
            assertEquals(ACCOUNT, mail.getFrom()[0].toString());
            // Messages arrive in list order, so the first goes to the first address and the second
            // to the last.
            assertEquals(i == 0 ? "a@example.com" : "b@example.com", mail.getAllRecipients()[0].toString());
            assertEquals("Forwarded SMS", mail.getSubject());
            // The body is the sender with +1 dropped, a colon and newline, then the SMS text.
            assertEquals("SMS from 5551230000:\nYour code is 1234",
                    ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent());
        }
        List<OutQueueModel> log = new DatabaseHandler(app).GetOutQueueList(0);
        // Three log rows for two mails. The first row, being the newest, is for the last address.
        assertEquals(3, log.size());
        assertEquals("mail", log.get(0).getEmail_type());
        assertEquals("b@example.com", log.get(0).getEmail_to());
    }

    @Test
    public void theChosenAccountIsTheRuleSenderAddress() {
        // Flag "Add" with rule_type "mail" opens an empty mail-rule form.
        Intent add = new Intent(app, AddRuleActivity.class).putExtra("Flag", "Add").putExtra("rule_type", "mail");
        AddRuleActivity form = Robolectric.buildActivity(AddRuleActivity.class, add).setup().get();
        form.findViewById(R.id.from_address).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(form).getNextStartedActivityForResult();
        // The account chooser is started for result with request code 1000 and filtered to Google
        // accounts.
        assertEquals(1000, chooser.requestCode);
        assertTrue(chooser.intent.getStringArrayExtra("allowableAccountTypes")[0].equals("com.google"));

        // Returning the account name under that request fills the sender field and stores it in
        // default preferences under from_address.
        shadowOf(form).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        assertEquals(ACCOUNT, ((EditText) form.findViewById(R.id.from_address)).getText().toString());
        assertEquals(ACCOUNT, PreferenceManager.getDefaultSharedPreferences(app).getString("from_address", ""));

        ((EditText) form.findViewById(R.id.to_address)).setText("a@example.com");
        ((EditText) form.findViewById(R.id.subject)).setText("Forwarded SMS");
        form.findViewById(R.id.btn_addRule).performClick();
        // No sender and no keyword: the screen asks before forwarding every SMS.
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The saved rule's sender must be the chosen account, and its type must be "mail".
        RuleModel rule = new DatabaseHandler(app).GetRuleList().get(0);
        assertEquals(ACCOUNT, rule.getMail_from());
        assertEquals("mail", rule.getRule_type());
    }
}
