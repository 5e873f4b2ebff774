/*
 * Lets the user create, view or edit one message-forwarding rule, either as SMS or as mail, and
 * saves it through DatabaseHandler as a RuleModel. The "Flag" intent extra picks the mode:
 * "Update" loads the rule read-only with an edit menu, "Edit" loads it editable, and anything else
 * starts a new rule of the given "rule_type". Three IabHelper instances query Google Play billing
 * and write "callSuccess", "smsSuccess" and "AlreadyPurchase" into default shared preferences.
 * Those stored values then decide whether the call-handling box can be ticked and whether the
 * IronSource banner is shown. For mail rules, the sender address comes from a Google account
 * chosen through GoogleAccountCredential, and a background task then requests a Gmail send token
 * for it.
 */
package com.mitetra.android.smsforwarder.activity;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.ex.chips.BaseRecipientAdapter;
import com.android.ex.chips.RecipientEditTextView;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;
import com.mitetra.android.smsforwarder.Email.InternetDetector;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.RuleModel;
import com.mitetra.android.smsforwarder.receiver.SmsBroadcastReceiver;
import com.mitetra.android.smsforwarder.utils.InappPurchase.IabBroadcastReceiver;
import com.mitetra.android.smsforwarder.utils.InappPurchase.IabHelper;
import com.mitetra.android.smsforwarder.utils.InappPurchase.IabResult;
import com.mitetra.android.smsforwarder.utils.InappPurchase.Inventory;
import com.mitetra.android.smsforwarder.utils.InappPurchase.Purchase;
import com.mitetra.android.smsforwarder.utils.IronSourceBannerAds;
import com.mitetra.android.smsforwarder.utils.Logger;
import com.mitetra.android.smsforwarder.utils.Pref;
import com.mitetra.android.smsforwarder.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements IabBroadcastListener so that a purchases-updated broadcast makes receivedBroadcast
 * query all three billing inventories again.
 */
public class AddRuleActivity extends BaseActivity implements IabBroadcastReceiver.IabBroadcastListener {

    /**
     * Each product id is queried by its own helper. An owned call product stores "callSuccess"; an
     * owned SMS product or an owned subscription stores "smsSuccess".
     */
    static final String ITEM_SKU_CALL = "com.mitetra.android.smsforwarder.callonsms";
    static final String ITEM_SKU_SMS = "com.mitetra.android.smsforwarder.unlimitedforwards";
    static final String ITEM_SKU_SUBCRIPTION = "com.mitetra.android.smsforwarder.pro.monthly";

    public static final String GMAIL_COMPOSE = "https://www.googleapis.com/auth/gmail.compose";
    public static final String GMAIL_MODIFY = "https://www.googleapis.com/auth/gmail.modify";

    private static final String[] SCOPES = {
            "https://www.googleapis.com/auth/gmail.send"
    };
    private static final String GMAIL_SEND = "https://www.googleapis.com/auth/gmail.send";
    private static final String GMAIL_READONLY = "https://www.googleapis.com/auth/gmail.readonly";
    private static final String GMAIL_LABELS = "https://www.googleapis.com/auth/gmail.labels";
    private static final String GMAIL_INSERT = "https://www.googleapis.com/auth/gmail.insert";

    /**
     * The "oauth2:" prefixed single-scope string is used both to build mCredential and, in
     * GetToken, as the scope passed to GoogleAuthUtil.getToken.
     */
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/gmail.send";
    public static final String MAIL_GOOGLE_COM = "https://mail.google.com/";
    /**
     * This key is stored in the activity-private preferences from getPreferences, which are
     * separate from mPreferences. The chosen address is also copied into mPreferences under
     * "from_address".
     */
    private static final String PREF_ACCOUNT_NAME = "accountName";


    private FrameLayout mBannerParentLayout;
    public CheckBox ckSenderDetails, cb_reply, ckCallHandling;
    private Button mAddRule;
    private Toolbar mToolbar;
    private EditText mSubject;
    Spinner mActive;
    private String str_selected_active_list;
    private ImageView mAddContact;
    private ImageView mForwardContact;
    private DatabaseHandler mDatabase;
    /**
     * Filled by loadData with the stored rows whose id is ruleId. Each row overwrites the form in
     * turn.
     */
    List<RuleModel> RuleList = new ArrayList<>();
    private RecipientEditTextView mForwardTo, mSmsBody, mSender;
    /**
     * Falls back to 0 when the "id" extra is missing, and 0 makes initComponents skip loadData.
     */
    private int ruleId;
    /**
     * "Update", "Edit" (compared ignoring case) or anything else, including null, which means a
     * new rule. prepareView and getData both branch on it.
     */
    String Flag;
    IronSourceBannerAds ironSourceBannerAds;
    private RadioButton rb_any, rb_all;
    private RadioGroup rg_match_keyword;
    private int CONTACT_REQUEST_CODE = 121;
    String from_email_address;
    /**
     * The "rule_type" extra for new rules. "sms" is compared ignoring case, and every other value,
     * null included, is handled as a mail rule.
     */
    String type;
    private RecipientEditTextView et_mail_to;
    EditText et_mail_body, et_mail_from, et_mail_subject, et_reply;

    String base64EncodedPublicKey;
    SharedPreferences mPreferences;
    IabHelper mHelperSMS, mHelperCall, mHelperSubcription;

    static final String TAG = "InAppBilling";
    /**
     * Static handle set in initComponents and cleared in onDestroy, so getmInstanceActivity
     * returns null while no instance is alive.
     */
    private static AddRuleActivity mInstanceActivity;
    Boolean checkBoxState, checkBoxReply;
    private InternetDetector internetDetector;
    private int SMS_REQUEST_CODE = 123;
    static final int RC_REQUEST_SMS = 10001;
    /**
     * Billing flags set by the inventory and purchase listeners. Other screens see the result
     * through the preference values written next to them, not through these fields.
     */
    boolean mIsPremiumCall = false;
    boolean mIsPremiumSMS = false;
    boolean mIsPremiumSubcription = false;
    static final int RC_REQUEST_CALL = 10002;
    static final int RC_REQUEST_SUBCRIPTION = 10002;
    /**
     * The type of the loaded rule, set by loadData. It stays null for new rules, so the save
     * button's sms/mail choice checks both type and edit_type.
     */
    String edit_type;
    Boolean checkboxCallState;
    /**
     * Lets onResume skip the extra banner setup on the very first resume and run it on each later
     * one.
     */
    boolean isFirstTimeOpenActivity = true;
    /**
     * Each successful helper setup overwrites this field with a newly registered receiver.
     * onDestroy unregisters whichever receiver it holds at that point.
     */
    IabBroadcastReceiver mBroadcastReceiver;

    @Override
    protected void initComponents() {

        // Builds the banner helper and binds every view. It reads the intent extras, fills the
        // form from the database when a rule id is given, and starts the three billing setups.
        ironSourceBannerAds = new IronSourceBannerAds(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        new SmsBroadcastReceiver();
        mInstanceActivity = this;
        mToolbar = findViewById(R.id.toolbar);
        et_reply = findViewById(R.id.et_reply);
        et_mail_from = findViewById(R.id.from_address);
        et_mail_to = findViewById(R.id.to_address);

        et_mail_subject = findViewById(R.id.subject);
        et_mail_body = findViewById(R.id.body);
        mDatabase = new DatabaseHandler(this);
        mSmsBody = findViewById(R.id.edit_smsBody);
        mForwardTo = findViewById(R.id.edit_forward);
        mActive = findViewById(R.id.edit_active);
        mSender = findViewById(R.id.edit_sender);
        mSender.setMaxChips(20);
        mSubject = findViewById(R.id.edit_subject);
        mAddRule = findViewById(R.id.btn_addRule);
        mAddContact = findViewById(R.id.btn_add_contact);
        mForwardContact = findViewById(R.id.btn_forward_add_contact);
        ckCallHandling = findViewById(R.id.cb_call_handling);
        mBannerParentLayout = findViewById(R.id.banner_footer);
        rg_match_keyword = findViewById(R.id.rg_match_keyword);
        rb_all = findViewById(R.id.rb_match_all);
        rb_any = findViewById(R.id.rb_match_any);
        cb_reply = findViewById(R.id.cb_reply);
        List<String> list = new ArrayList<String>();
        list.add("Active");
        list.add("InActive");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mActive.setAdapter(dataAdapter);
        ckSenderDetails = findViewById(R.id.cb_sender_details);
        // Reset to "no" on every open. Only an owned SMS product sets it to "yes", and the
        // subscription listener clears "smsSuccess" only while it is still "no".
        mPreferences.edit().putString("AlreadyPurchase", "no").apply();
        Intent intent = getIntent();
        Flag = intent.getStringExtra("Flag");
        ruleId = intent.getIntExtra("id", 0);
        type = intent.getStringExtra("rule_type");
        et_mail_from.setText(from_email_address);
        et_mail_body.setText(R.string.email_body_text);
        base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        // Update and Edit both prefill the form from the stored rule. They differ only in the
        // enabled state that prepareView applies.
        if (Flag != null && Flag.equalsIgnoreCase("Update")) {
            if (ruleId != 0) {
                loadData();
            }
        } else if (Flag != null && Flag.equalsIgnoreCase("Edit")) {
            if (ruleId != 0) {
                loadData();
            }
        }
        // Runtime permission requests exist only from API 23, which is why the call is guarded and
        // the method is annotated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissionForContact();
        }
        // Each call starts an asynchronous setup. Inventory results arrive later on the listeners,
        // so the preference values read by prepareView may still be the ones stored earlier.
        callOnStart();
        smsOnStart();
        subcriptionOnStart();
        internetDetector = new InternetDetector(this);
        // Credential used by chooseAccount to build the account-picker intent. ExponentialBackOff
        // spaces out retries of its token requests.
        mCredential = GoogleAccountCredential.
                usingOAuth2(this, Arrays.asList(SCOPE))
                .setBackOff(new ExponentialBackOff());

        // Reads the last chosen sender account, or "" if none has been chosen yet. prepareView
        // reads it again and puts it into the mail-from field.
        from_email_address = mPreferences.getString("from_address", "");

    }

    /**
     * Returns the live instance or null. Callers must check for null, because onDestroy clears it.
     */
    public static AddRuleActivity getmInstanceActivity() {
        return mInstanceActivity;
    }

    @Override
    public void receivedBroadcast() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            mHelperCall.queryInventoryAsync(mGotInventoryListenerCall);
        } catch (IabHelper.IabAsyncInProgressException e) {

        }
        try {
            mHelperSMS.queryInventoryAsync(mGotInventoryListenerSMS);
        } catch (IabHelper.IabAsyncInProgressException e) {

        }
        try {
            mHelperSubcription.queryInventoryAsync(mGotInventoryListenerSubcription);
        } catch (IabHelper.IabAsyncInProgressException e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelperCall == null) return;
        if (!mHelperCall.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
        if (mHelperSMS == null) return;
        if (!mHelperSMS.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
        if (mHelperSubcription == null) return;
        if (!mHelperSubcription.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
        // Code 1000 is the account chooser started in chooseAccount. A result without extras or
        // without an account name is ignored, and the previous sender stays.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null
                && data.getExtras() != null) {
            String accountName =
                    data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (accountName != null) {
                // The name is saved twice: in the activity-private store that chooseAccount reads
                // back, and in "from_address", which prepareView and getData read.
                SharedPreferences settings =
                        getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(PREF_ACCOUNT_NAME, accountName);
                editor.apply();
                mCredential.setSelectedAccountName(accountName);
                // Requests an OAuth token for the chosen account on a background thread. Any
                // failure is routed to GetToken.handleException.
                new GetToken(this, SCOPE, accountName).execute();
                mPreferences.edit().putString("from_address", accountName).apply();
                et_mail_from.setText(accountName);
                Log.d("account name", accountName);
            }
        }
    }

    /**
     * Accepts a finished call-product purchase only when the helper still exists, the result
     * succeeded, the payload check passes and the product id matches. Only then is "callSuccess"
     * stored as "success".
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListenerCall = new IabHelper.OnIabPurchaseFinishedListener() {

        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelperCall == null) return;

            if (result.isFailure()) {
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }

            Log.d(TAG, "Purchase successful.");

            if (purchase.getSku().equals(ITEM_SKU_CALL)) {
                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");

                mIsPremiumCall = true;
                if (mIsPremiumCall) {
                    mPreferences.edit().putString("callSuccess", "success").apply();
                }
            }

        }
    };
    /**
     * Same flow as the call listener, but for the SMS product, and it records "smsSuccess", the
     * value that hides banners and unlocks call handling.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListenerSMS = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {
            if (mHelperSMS == null) return;


            if (result.isFailure()) {
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                return;
            }

            Log.d(TAG, "Purchase successful.");

            if (purchase.getSku().equals(ITEM_SKU_SMS)) {
                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                mIsPremiumSMS = true;
                if (mIsPremiumSMS) {
                    mPreferences.edit().putString("smsSuccess", "success").apply();
                }
            }

        }
    };


    /**
     * Runs after the asynchronous call-inventory query. It returns early if the helper was cleared
     * in onDestroy or the query failed, which leaves the stored preferences unchanged.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListenerCall = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (mHelperCall == null) return;
            if (result.isFailure()) {
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            Purchase premiumPurchase = inventory.getPurchase(ITEM_SKU_CALL);
            // Premium only when the call product appears in the owned purchases. A missing
            // purchase does not clear an earlier "callSuccess".
            mIsPremiumCall = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));

            if (mIsPremiumCall) {
                mPreferences.edit().putString("callSuccess", "success").apply();


            }

            Log.e(TAG, "User is " + (mIsPremiumCall ? "PREMIUM" : "NOT PREMIUM"));


            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Handles the SMS-product inventory. Unlike the call listener, it also marks "AlreadyPurchase"
     * so the subscription listener will not undo its result.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListenerSMS = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (mHelperSMS == null) return;
            if (result.isFailure()) {
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            Purchase premiumPurchase = inventory.getPurchase(ITEM_SKU_SMS);
            mIsPremiumSMS = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            if (mIsPremiumSMS) {
                mPreferences.edit().putString("smsSuccess", "success").apply();
                // Protects "smsSuccess" from being cleared. For example, with the SMS product
                // owned and no subscription, if this runs first the subscription listener sees
                // "yes" and leaves "smsSuccess" as "success".
                mPreferences.edit().putString("AlreadyPurchase", "yes").apply();
            }

            Log.e(TAG, "User is " + (mIsPremiumSMS ? "PREMIUM" : "NOT PREMIUM"));

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    public void callInPurchase() {
    }

    public void smsInPurchase() {
    }


    /**
     * Reads the payload and returns true for every purchase. Premium status therefore rests only
     * on the result check, the product id and the purchase being present.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }
    /**
     * Handles the monthly subscription, which grants the same "smsSuccess" unlock as the SMS
     * product.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListenerSubcription = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (mHelperSubcription == null) return;
            if (result.isFailure()) {
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            Purchase premiumPurchase = inventory.getPurchase(ITEM_SKU_SUBCRIPTION);
            mIsPremiumSubcription = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));

            // Owned subscription sets "success". Otherwise "smsSuccess" is cleared only while
            // "AlreadyPurchase" is "no". If this listener finishes before the SMS listener, the
            // value is cleared first and then set again when the SMS product turns out to be
            // owned.
            if (mIsPremiumSubcription) {
                mPreferences.edit().putString("smsSuccess", "success").apply();
            } else {
                if (mPreferences.getString("AlreadyPurchase", "").equalsIgnoreCase("no")) {
                    mPreferences.edit().putString("smsSuccess", "").apply();
                }
            }
            Log.e(TAG, "User is " + (mIsPremiumSubcription ? "PREMIUM" : "NOT PREMIUM"));
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Fills the form from the rule with id ruleId and hides the fields that do not belong to its
     * type. An empty list leaves the form at its defaults; with several rows, the last row's
     * values stay.
     */
    private void loadData() {
        RuleList = mDatabase.GetRuleListWithId(ruleId);
        Log.e("rule list by id", "->" + new Gson().toJson(RuleList));
        // Comma tokenizers let the chip fields split the stored comma-joined lists back into
        // separate entries.
        mForwardTo.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        mSmsBody.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        BaseRecipientAdapter baseRecipientAdapter = new BaseRecipientAdapter(BaseRecipientAdapter.QUERY_TYPE_PHONE, this);
        baseRecipientAdapter.setShowMobileOnly(true);
        et_mail_to.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        for (RuleModel r : RuleList) {
            mForwardTo.getText();
            mForwardTo.setText(r.getForwardTo());
            mSender.setText(r.getSender());
            mSmsBody.setText(r.getSMSBody());
            mSubject.setText(r.getRuleTitle());
            et_mail_subject.setText(r.getMail_subject());
            et_mail_to.setText(r.getMail_to());
            et_mail_body.setText(r.getMail_body());
            et_mail_from.setText(r.getMail_from());
            et_reply.setText(r.getReply_text());
            // Logs the stored mail sender. A rule stored without one leaves getMail_from null,
            // which Log.d does not accept as a message.
            Log.d("mail from", r.getMail_from());
            // Kept so the save handler and getData know whether the loaded rule is SMS or mail
            // even though the "rule_type" extra is absent in edit mode.
            edit_type = r.getRule_type();
            if (r.getRule_type().equalsIgnoreCase("mail")) {
                mForwardTo.setVisibility(View.GONE);
                mForwardContact.setVisibility(View.GONE);
            }
            if (r.getRule_type().equalsIgnoreCase("sms")) {
                et_mail_subject.setVisibility(View.GONE);
                et_mail_body.setVisibility(View.GONE);
                et_mail_from.setVisibility(View.GONE);
                et_mail_to.setVisibility(View.GONE);
            }
            // Both this block and the reply block below set et_reply visibility. The reply block
            // runs second, so its state decides whether the reply text is shown.
            if (r.getShowNumber().equals("checked")) {
                ckSenderDetails.setChecked(true);
                et_reply.setVisibility(View.VISIBLE);
            } else {
                ckSenderDetails.setChecked(false);
                et_reply.setVisibility(View.GONE);
            }

            if (r.getSend_reply().equals("checked")) {
                cb_reply.setChecked(true);
                et_reply.setVisibility(View.VISIBLE);
            } else {
                cb_reply.setChecked(false);
                et_reply.setVisibility(View.GONE);
            }
            // "Silence" and "Both" both tick the box, and other values leave it clear. getData
            // rebuilds the state from the box and the recipient fields when the rule is saved.
            if (r.getCallHandling().equals("Silence")) {
                ckCallHandling.setChecked(true);
            } else if (r.getCallHandling().equals("Both")) {
                ckCallHandling.setChecked(true);
            } else {
                ckCallHandling.setChecked(false);
            }
            if (!r.getMulti_keyword().isEmpty() || r.getMulti_keyword() != null) {
                // A stored "all" (any case) selects match-all, and any other value selects
                // match-any.
                if ("all".equalsIgnoreCase(r.getMulti_keyword())) {
                    rb_all.setChecked(true);
                } else {
                    rb_any.setChecked(true);
                }
            }
            Log.e("getActive is", "->" + r.getActive());
            // Selects "Active" or "InActive" by matching the stored text exactly. Any other value
            // leaves the spinner on its first entry.
            selectSpinnerValue(mActive, String.valueOf(r.getActive()));
        }
    }

    /**
     * Linear scan comparing each item's toString with the target, case-sensitively. It stops at
     * the first match and leaves the selection unchanged when nothing matches.
     */
    private void selectSpinnerValue(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(myString)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    @Override
    protected void prepareView() {
        mToolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        // An empty value shows the banner and "success" hides its container. Any other stored
        // value does neither.
        String succes_sms = mPreferences.getString("smsSuccess", "");
        if ("mail".equalsIgnoreCase(type)) {
            mForwardTo.setVisibility(View.GONE);
            mForwardContact.setVisibility(View.GONE);
        }
        if ("sms".equalsIgnoreCase(type)) {
            et_mail_to.setVisibility(View.GONE);
            et_mail_subject.setVisibility(View.GONE);
            et_mail_body.setVisibility(View.GONE);
            et_mail_from.setVisibility(View.GONE);
        }
        if (succes_sms.equals("")) {
            BannerAdds();
        } else if (succes_sms.equals("success")) {
            mBannerParentLayout.setVisibility(View.GONE);
        }
        // The title field is shown whenever it already has text. When empty, it is hidden only if
        // the "rule_title" setting is "0" or unset.
        if (mSubject.getText().toString().isEmpty()) {
            if (Pref.getValue(this, "rule_title", "").equalsIgnoreCase("0") || Pref.getValue(this, "rule_title", "").equalsIgnoreCase("")) {
                mSubject.setVisibility(View.GONE);

            } else {
                mSubject.setVisibility(View.VISIBLE);

            }
        } else {

            mSubject.setVisibility(View.VISIBLE);
        }
        // View mode disables every input and hides the save button. Only the edit menu item,
        // handled in setActionListener, can unlock them.
        if (Flag != null && Flag.equalsIgnoreCase("Update")) {
            mToolbar.setTitle(R.string.view_rule);
            mToolbar.inflateMenu(R.menu.edit_menu);
            mSubject.setEnabled(false);
            mSender.setEnabled(false);
            mSmsBody.setEnabled(false);
            mForwardTo.setEnabled(false);
            mActive.setEnabled(false);
            mAddRule.setVisibility(View.GONE);
            mAddContact.setEnabled(false);
            mForwardContact.setEnabled(false);
            ckSenderDetails.setEnabled(false);
            cb_reply.setEnabled(false);
            ckCallHandling.setEnabled(false);
            et_mail_from.setEnabled(false);
            et_mail_body.setEnabled(false);
            et_mail_subject.setEnabled(false);
            et_mail_to.setEnabled(false);
            rb_any.setEnabled(false);
            rb_all.setEnabled(false);
            et_reply.setEnabled(false);

        } else if (Flag != null && Flag.equalsIgnoreCase("Edit")) {
            mToolbar.setTitle(R.string.edit_rule);
            mAddRule.setText(R.string.save_rule);
            mSubject.setEnabled(true);
            mSender.setEnabled(true);
            mSmsBody.setEnabled(true);
            mForwardTo.setEnabled(true);
            mActive.setEnabled(true);
            mAddRule.setVisibility(View.VISIBLE);
            mAddContact.setEnabled(true);
            mForwardContact.setEnabled(true);
            ckSenderDetails.setEnabled(true);
            ckCallHandling.setEnabled(true);
            cb_reply.setEnabled(true);
            et_mail_from.setEnabled(true);
            et_mail_body.setEnabled(true);
            et_mail_subject.setEnabled(true);
            et_mail_to.setEnabled(true);
            rb_any.setEnabled(true);
            rb_all.setEnabled(true);
            et_reply.setEnabled(true);
        } else {
            // For new rules, any type other than "sms", including a missing one, gets the email
            // title and button text.
            if ("sms".equalsIgnoreCase(type)) {
                mToolbar.setTitle(R.string.forward_as_SMS);
                mAddRule.setText(R.string.forward_as_SMS);
            } else {
                mToolbar.setTitle(R.string.forward_as_email);
                mAddRule.setText(R.string.forward_as_email);
            }
        }
        // RecipientEditTextView reports text it could not turn into a chip. The rejected text is
        // appended to the invalid-number message.
        mForwardTo.setChipNotCreatedListener(new RecipientEditTextView.ChipNotCreatedListener() {
            @Override
            public void chipNotCreated(String s) {
                Toast.makeText(AddRuleActivity.this, getString(R.string.invali_number) + s, Toast.LENGTH_SHORT).show();
            }
        });
        mForwardTo.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        // Adapter that suggests phone contacts, limited to mobile numbers, for the forward-to
        // chips.
        BaseRecipientAdapter baseRecipientAdapter = new BaseRecipientAdapter(BaseRecipientAdapter.QUERY_TYPE_PHONE, this);
        baseRecipientAdapter.setShowMobileOnly(true);
        mForwardTo.setAdapter(baseRecipientAdapter);
        mForwardTo.dismissDropDownOnItemSelected(true);
        mSmsBody.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        mSmsBody.dismissDropDownOnItemSelected(true);
        et_mail_to.setChipNotCreatedListener(new RecipientEditTextView.ChipNotCreatedListener() {
            @Override
            public void chipNotCreated(String s) {
                Toast.makeText(AddRuleActivity.this, getString(R.string.invali_number) + s, Toast.LENGTH_SHORT).show();
            }
        });
        et_mail_to.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        et_mail_to.dismissDropDownOnItemSelected(true);
        mSender.setChipNotCreatedListener(new RecipientEditTextView.ChipNotCreatedListener() {
            @Override
            public void chipNotCreated(String s) {
                Toast.makeText(AddRuleActivity.this, getString(R.string.invali_number) + s, Toast.LENGTH_SHORT).show();
            }
        });
        mSender.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        // A separate adapter instance of the same phone/mobile kind serves the sender field.
        BaseRecipientAdapter baseRecipientAdapter1 = new BaseRecipientAdapter(BaseRecipientAdapter.QUERY_TYPE_PHONE, this);
        baseRecipientAdapter1.setShowMobileOnly(true);
        mSender.setAdapter(baseRecipientAdapter1);
        mSender.dismissDropDownOnItemSelected(true);
        mSender.setDuplicateParentStateEnabled(false);
        // Reads the stored account again and writes it into the mail-from field. If this runs
        // after loadData, the stored account replaces the sender loaded from the rule.
        from_email_address = mPreferences.getString("from_address", "");
        et_mail_from.setText(from_email_address);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.finishFromLeftToRight(AddRuleActivity.this);
    }

    @Override
    protected void setActionListener() {
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Turns view mode into edit mode in place by enabling the same inputs as the Edit
                // branch of prepareView, then hides the menu item so it cannot be chosen again.
                // Returning false leaves the event unconsumed.
                if (item.getItemId() == R.id.edit_icon_menu) {
                    mToolbar.setTitle(R.string.edit_rule);
                    mAddRule.setText(R.string.save_rule);
                    mSubject.setEnabled(true);
                    mSender.setEnabled(true);
                    mSmsBody.setEnabled(true);
                    mForwardTo.setEnabled(true);
                    mActive.setEnabled(true);
                    mAddRule.setVisibility(View.VISIBLE);
                    mAddContact.setEnabled(true);
                    mForwardContact.setEnabled(true);
                    ckSenderDetails.setEnabled(true);
                    ckCallHandling.setEnabled(true);
                    et_mail_body.setEnabled(true);
                    et_mail_from.setEnabled(true);
                    et_mail_subject.setEnabled(true);
                    et_mail_to.setEnabled(true);
                    rb_any.setEnabled(true);
                    rb_all.setEnabled(true);
                    et_reply.setEnabled(true);
                    cb_reply.setEnabled(true);
                    item.setVisible(false);
                }
                return false;
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Utils.finishFromLeftToRight(AddRuleActivity.this);
            }
        });

        ckCallHandling.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking is kept only when either the call product or the SMS/subscription unlock
                // is stored. Otherwise the box is unticked and the purchase prompt is shown. The
                // untick fires this listener again with false, which does nothing.
                if (isChecked) {
                    String succes_sms = mPreferences.getString("smsSuccess", "");
                    if (!mPreferences.getString("callSuccess", "").equals("") || (!succes_sms.equals(""))) {
                        ckCallHandling.setChecked(true);
                    } else {
                        try {
                            ckCallHandling.setChecked(false);
                            InAppPurchaseDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // The reply text field is visible only while replying is enabled. Saving also requires
        // text in it when the box is ticked.
        cb_reply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_reply.setVisibility(View.VISIBLE);
                } else {
                    et_reply.setVisibility(View.GONE);
                }
            }
        });
        mAddRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mail branch applies when neither the new-rule type nor the loaded type is
                // "sms". It checks sender, recipient, subject, body and reply text, in that order,
                // and stops at the first empty one.
                if (!"sms".equalsIgnoreCase(type) && !"sms".equalsIgnoreCase(edit_type)) {
                    if (TextUtils.isEmpty(et_mail_from.getText().toString())) {
                        Logger.SuccessDialog_alert(getResources().getString(R.string.address_validate_msg), AddRuleActivity.this);

                    } else if (TextUtils.isEmpty(et_mail_to.getText().toString())) {
                        Logger.SuccessDialog_alert(getResources().getString(R.string.recipient_validate_msg), AddRuleActivity.this);
                    } else if (TextUtils.isEmpty(et_mail_subject.getText().toString())) {
                        Logger.SuccessDialog_alert(getResources().getString(R.string.subject_validate_msg), AddRuleActivity.this);

                    } else if (TextUtils.isEmpty(et_mail_body.getText().toString())) {
                        Logger.SuccessDialog_alert(getResources().getString(R.string.body_validate_msg), AddRuleActivity.this);

                    } else if (cb_reply.isChecked() && TextUtils.isEmpty(et_reply.getText().toString())) {
                        Logger.SuccessDialog_alert(getResources().getString(R.string.reply_validate_msg), AddRuleActivity.this);
                    } else if (TextUtils.isEmpty(mSmsBody.getText().toString()) && TextUtils.isEmpty(mSender.getText().toString())

                    ) {

                        if (!isFinishing()) {

                            try {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddRuleActivity.this, R.style.AlertDialogTheme);
                                builder1.setTitle(R.string.app_name);
                                builder1.setMessage(getResources().getString(R.string.send_all_sms) + et_mail_to.getText().toString().replaceAll(",", "."));
                                builder1.setPositiveButton(R.string.dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Saving needs all four SMS and phone-state
                                                // permissions. If any is missing, the explanation
                                                // dialog offers to request them.
                                                if (ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                                                        && ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                                                        && ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                                                        && ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                                                    getData();
                                                } else {
                                                    OpenAlertDialog();

                                                }

                                            }
                                        });

                                builder1.setNegativeButton(R.string.dialog_no,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                            }
                                        });
                                AlertDialog alertDialog = builder1.create();
                                alertDialog.show();
                            } catch (WindowManager.BadTokenException e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {

                        getData();
                    } else {
                        OpenAlertDialog();
                    }
                } else {

                    // An SMS rule needs at least one action: a forward-to number, call handling,
                    // or reply text.
                    if (TextUtils.isEmpty(mForwardTo.getText().toString()) && !ckCallHandling.isChecked() && TextUtils.isEmpty(et_reply.getText().toString())) {
                        Logger.SuccessDialog_alert(getResources().getString(R.string.forwarder_validation_text), AddRuleActivity.this);

                    } else if (cb_reply.isChecked() && TextUtils.isEmpty(et_reply.getText().toString())) {
                        Logger.SuccessDialog_alert(getResources().getString(R.string.reply_validate_msg), AddRuleActivity.this);
                    } else if (
                            (TextUtils.isEmpty(mSmsBody.getText().toString()) && TextUtils.isEmpty(mSender.getText().toString())))
                    {

                        if (!isFinishing()) {

                            try {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(AddRuleActivity.this, R.style.AlertDialogTheme);
                                builder1.setTitle(R.string.app_name);
                                builder1.setMessage(getResources().getString(R.string.send_all_sms) + mForwardTo.getText().toString().replaceAll(",", "."));
                                builder1.setPositiveButton(R.string.dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Checks the required action again at confirmation
                                                // time, before the permission check and save.
                                                if (TextUtils.isEmpty(mForwardTo.getText().toString()) && !ckCallHandling.isChecked() && TextUtils.isEmpty(et_reply.getText().toString())) {
                                                    Logger.SuccessDialog_alert(getString(R.string.forwarder_validation_text), AddRuleActivity.this);

                                                } else {
                                                    if (ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                                                            && ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                                                            && ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                                                            && ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                                                        getData();
                                                    } else {
                                                        OpenAlertDialog();

                                                    }
                                                }

                                            }
                                        });

                                builder1.setNegativeButton(R.string.dialog_no,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                            }
                                        });
                                AlertDialog alertDialog = builder1.create();
                                alertDialog.show();
                            } catch (WindowManager.BadTokenException e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                        getData();
                    } else {
                        OpenAlertDialog();
                    }
                }
            }

        });
        // Shows the contact list in the sender chip field so senders can be picked instead of
        // typed.
        mAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSender.showAllContacts();
            }
        });
        mForwardContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("call Forward button", "->");
                mForwardTo.showAllContacts();
            }
        });
        // Keeps the chosen "Active"/"InActive" text for getData. Android spinners also report
        // their initial selection, so it is normally set even if the user never touches it.
        mActive.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                str_selected_active_list = parent.getItemAtPosition(position).toString();
                Log.e("display list item", "->" + str_selected_active_list);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Tapping the sender field opens the account chooser, or first asks for GET_ACCOUNTS.
        et_mail_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAccount();
            }
        });

        ckSenderDetails.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches the mail body between the template with sender details and the template
                // without them. Any text the user typed into the body is replaced.
                if (isChecked) {
                    et_mail_body.setText(R.string.email_body_text);
                } else {
                    et_mail_body.setText(R.string.email_body_without_sender);
                }
            }
        });
        et_mail_from.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the field has focus, the parent is told not to intercept touches so the
                // field can handle them itself. On finger-up the parent is released and the event
                // is consumed.
                if (et_mail_from.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds a RuleModel from the form and either updates the loaded rule or inserts a new one,
     * then closes the screen.
     */
    private void getData() {
        // Strips brackets, braces, parentheses, hyphens and spaces from phone lists. For example,
        // "(555) 010-9999, 555 0100" becomes "5550109999,5550100".
        String sender_data = mSender.getText().toString().replaceAll("[\\[\\](){}]", "").replaceAll("-", "").replaceAll(" ", "");
        String forwardTo = mForwardTo.getText().toString().replaceAll("[\\[\\](){}]", "").replaceAll("-", "").replaceAll(" ", "");
        // Mail recipients lose brackets and spaces but keep hyphens, since those can be part of an
        // address.
        String To = et_mail_to.getText().toString().replaceAll("[\\[\\](){}]", "").replaceAll(" ", "");
        String et_reply_data = et_reply.getText().toString();

        // Passed as the RuleModel's second argument for both updates and inserts; the rule is
        // identified by ruleId in the update constructor.
        String id = "";
        from_email_address = mPreferences.getString("from_address", "");
        et_mail_to.getText().toString();
        String mail_from = et_mail_from.getText().toString();
        String mail_body = et_mail_body.getText().toString();
        String mail_subject = et_mail_subject.getText().toString();
        checkBoxState = ckSenderDetails.isChecked();
        checkBoxReply = cb_reply.isChecked();
        String check = null;
        String send_reply = null;
        checkboxCallState = ckCallHandling.isChecked();
        // Booleans are stored as the strings "checked"/"unchecked", the same strings loadData
        // compares against.
        if (checkBoxReply) {
            send_reply = "checked";
            et_reply.setVisibility(View.VISIBLE);
        } else {
            send_reply = "unchecked";
            et_reply.setVisibility(View.GONE);
        }
        if (checkBoxState) {
            check = "checked";
        } else {
            check = "unchecked";
        }
        // Call-handling state: "InActive" when the box is clear, "Silence" when ticked with no
        // forward-to number, and "Both" when ticked with one. For example, a mail rule with the
        // box ticked starts as "Silence" and becomes "Both" below once all four mail fields have
        // text.
        String state = "InActive";
        if ((checkboxCallState) && (TextUtils.isEmpty(mForwardTo.getText().toString()))) {
            state = "Silence";
        } else if (((checkboxCallState) && (mForwardTo.getText().toString().length() > 0))) {
            state = "Both";
        }
        if ((checkboxCallState) && (et_mail_to.getText().toString().length() > 0) && (et_mail_from.getText().toString().length() > 0) && (et_mail_body.getText().toString().length() > 0) && (et_mail_subject.getText().toString().length() > 0)) {
            state = "Both";
        }
        // "any" only when the match-any button is the checked one. A match-all choice, or no
        // choice at all, stores "all".
        String multikeyword = ((rg_match_keyword.getCheckedRadioButtonId() == rb_any.getId()) ? "any" : "all");

        Log.d("state", state);
        // Update and Edit both rewrite the existing row by ruleId and keep the loaded edit_type.
        // New rules use the "rule_type" extra instead.
        if (Flag != null && Flag.equalsIgnoreCase("Update")) {

            RuleModel r = new RuleModel(ruleId, id, sender_data, mSmsBody.getText().toString(), forwardTo, str_selected_active_list, check, state, mSubject.getText().toString(), To, mail_from, mail_subject, mail_body, edit_type, multikeyword,send_reply,et_reply_data);
            mDatabase.UpdateRule(r);
            finish();
        } else if (Flag != null && Flag.equalsIgnoreCase("Edit")) {

            RuleModel r = new RuleModel(ruleId, id, sender_data, mSmsBody.getText().toString(), forwardTo, str_selected_active_list, check, state, mSubject.getText().toString(), To, mail_from, mail_subject, mail_body, edit_type, multikeyword,send_reply,et_reply_data);
            mDatabase.UpdateRule(r);
            finish();
        } else if (
                (ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)) {

            RuleModel r = new RuleModel(id, sender_data, mSmsBody.getText().toString(), forwardTo, str_selected_active_list, check, state, mSubject.getText().toString(),
                    To, mail_from, mail_subject, mail_body, type, multikeyword,send_reply,et_reply_data);
            mDatabase.AddRule(r);
            // Records a "CREATE RULE" event for new rules only. Updates are not reported.
            Utils.addEvent(AddRuleActivity.this, "CREATE RULE", "CREATE RULE", "CREATE RULE");
            finish();


        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_rulelist;
    }

    @Override
    protected void onResume() {
        IronSource.onResume(this);
        super.onResume();
        String succes_sms = mPreferences.getString("smsSuccess", "");
        if (succes_sms.equals("")) {
            BannerAdds();

        }
        if (succes_sms.equals("success")) {

            mBannerParentLayout.setVisibility(View.GONE);
        }
        if (isFirstTimeOpenActivity) {
        } else {
            if (succes_sms.equals("")) {
                ironSourceBannerAds.initUi(mBannerParentLayout, "");
            }
        }
        isFirstTimeOpenActivity = false;

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getPermissionForSMS() {
        if (
                ContextCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED
        ) {

            requestPermissions(new String[]{
                            Manifest.permission.READ_SMS,
                            Manifest.permission.RECEIVE_SMS,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.SEND_SMS
                    }
                    , SMS_REQUEST_CODE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getPermissionForContact() {
        if (
                ContextCompat.checkSelfPermission(AddRuleActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED

        ) {
            requestPermissions(new String[]{
                    Manifest.permission.READ_CONTACTS,


                    }
                    , CONTACT_REQUEST_CODE);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if (requestCode == SMS_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED && grantResults[1]
                    == PackageManager.PERMISSION_GRANTED && grantResults[2]
                    == PackageManager.PERMISSION_GRANTED && grantResults[3]
                    == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(AddRuleActivity.this, R.string.deny_permission_text, Toast.LENGTH_SHORT).show();

            }
        }
        if (requestCode == CONTACT_REQUEST_CODE) {
            if (grantResults.length > 0
                    && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(AddRuleActivity.this, R.string.deny_permission_text, Toast.LENGTH_SHORT).show();

            }
        }
        else if (requestCode == 1003) {
            // Calls chooseAccount again whatever the user answered. chooseAccount checks
            // GET_ACCOUNTS again and asks again if it is still missing.
            chooseAccount();
        }
    }

    /**
     * Set in initComponents, used by chooseAccount and onActivityResult to hold the selected
     * Google account.
     */
    GoogleAccountCredential mCredential;

    /**
     * With GET_ACCOUNTS granted, opens the account chooser (result code 1000). Any previously
     * stored name is applied right away and replaced once the chooser returns. Without the
     * permission, it requests it under code 1003.
     */
    public void chooseAccount() {
        if (com.mitetra.android.smsforwarder.Email.Utils.checkPermission(AddRuleActivity.this, Manifest.permission.GET_ACCOUNTS)) {
            SharedPreferences settings =
                    getPreferences(Context.MODE_PRIVATE);
            String accountName = settings.getString(PREF_ACCOUNT_NAME, null);
            startActivityForResult(
                    mCredential.newChooseAccountIntent(), 1000);
            if (accountName != null) {
                mCredential.setSelectedAccountName(accountName);
                mPreferences.edit().putString("from_address", accountName).apply();
                et_mail_from.setText(accountName);
                Log.d("account name choose", accountName);
            }
        } else {
            ActivityCompat.requestPermissions(AddRuleActivity.this,
                    new String[]{Manifest.permission.GET_ACCOUNTS},
                    1003);
        }
    }

    private void OpenAlertDialog() {
        // The finishing check and the BadTokenException catch keep the dialog from being shown on
        // a window that is already gone.
        if (!isFinishing()) {
            try {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                builder1.setTitle(R.string.app_name);
                builder1.setMessage(R.string.permission_text_dialog);
                builder1.setIcon(R.mipmap.ic_logo);
                builder1.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Runtime requests exist only from API 23. On older versions OK
                                // just closes the dialog, since permissions there are granted at
                                // install.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    getPermissionForSMS();
                                }

                            }
                        });
                builder1.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                builder1.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers the upgrade when call handling is locked. "Yes" opens SettingActivity, where
     * purchases are presumably started.
     */
    private void InAppPurchaseDialog() {
        if (!isFinishing()) {
            try {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                builder1.setTitle(R.string.app_name);
                builder1.setMessage(getString(R.string.purchase_string));
                builder1.setPositiveButton(R.string.dialog_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(AddRuleActivity.this, SettingActivity.class);
                                startActivity(i);
                                dialog.dismiss();
                            }
                        });

                builder1.setNegativeButton(R.string.dialog_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
                AlertDialog alertDialog = builder1.create();
                alertDialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the call-product helper and starts its asynchronous setup. Only on success does it
     * register a purchases-updated receiver and query the call inventory.
     */
    public void callOnStart() {
        mHelperCall = new IabHelper(this, base64EncodedPublicKey);
        mHelperCall.enableDebugLogging(true);

        mHelperCall.startSetup(new
                                       IabHelper.OnIabSetupFinishedListener() {
                                           public void onIabSetupFinished(IabResult result) {

                                               if (!result.isSuccess()) {

                                                   return;
                                               }

                                               // onDestroy may clear the helper before setup
                                               // finishes, so the callback stops instead of
                                               // registering a receiver for a closed screen.
                                               if (mHelperCall == null) return;
                                               mBroadcastReceiver = new IabBroadcastReceiver(AddRuleActivity.this);
                                               // The Play Store sends this action when purchases
                                               // change, and the receiver then calls
                                               // receivedBroadcast.
                                               IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                                               registerReceiver(mBroadcastReceiver, broadcastFilter);

                                               try {
                                                   mHelperCall.queryInventoryAsync(mGotInventoryListenerCall);
                                               } catch (IabHelper.IabAsyncInProgressException e) {

                                               }
                                           }
                                       });
    }

    /**
     * Same setup sequence as callOnStart for the SMS product. Its receiver replaces the one stored
     * by any earlier setup.
     */
    public void smsOnStart() {
        mHelperSMS = new IabHelper(this, base64EncodedPublicKey);
        mHelperSMS.enableDebugLogging(true);
        mHelperSMS.startSetup(new
                                      IabHelper.OnIabSetupFinishedListener() {
                                          public void onIabSetupFinished(IabResult result) {

                                              if (!result.isSuccess()) {

                                                  return;
                                              }

                                              if (mHelperSMS == null) return;


                                              mBroadcastReceiver = new IabBroadcastReceiver(AddRuleActivity.this);
                                              IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                                              registerReceiver(mBroadcastReceiver, broadcastFilter);

                                              try {
                                                  mHelperSMS.queryInventoryAsync(mGotInventoryListenerSMS);
                                              } catch (IabHelper.IabAsyncInProgressException e) {

                                              }
                                          }
                                      });
    }
    /**
     * Same setup sequence for the monthly subscription, which shares the SMS unlock preference.
     */
    public void subcriptionOnStart() {
        mHelperSubcription = new IabHelper(this, base64EncodedPublicKey);
        mHelperSubcription.enableDebugLogging(true);
        mHelperSubcription.startSetup(new
                                      IabHelper.OnIabSetupFinishedListener() {
                                          public void onIabSetupFinished(IabResult result) {

                                              if (!result.isSuccess()) {

                                                  return;
                                              }

                                              if (mHelperSubcription == null) return;


                                              mBroadcastReceiver = new IabBroadcastReceiver(AddRuleActivity.this);
                                              IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                                              registerReceiver(mBroadcastReceiver, broadcastFilter);

                                              try {
                                                  mHelperSubcription.queryInventoryAsync(mGotInventoryListenerSubcription);
                                              } catch (IabHelper.IabAsyncInProgressException e) {

                                              }
                                          }
                                      });
    }

    @Override
    public void onPause() {
        IronSource.onPause(this);
        super.onPause();
        ironSourceBannerAds.destroyAndDetachBanner();

    }
    @Override
    protected void onStop() {
        // Removes the banner here as well, so it is gone even when the activity stops without a
        // later resume.
        super.onStop();
        ironSourceBannerAds.destroyAndDetachBanner();
    }
    @Override
    public void onDestroy() {
        if (mBroadcastReceiver != null) unregisterReceiver(mBroadcastReceiver);

        Log.d(TAG, "Destroying helper.");
        if (mHelperCall != null) {
            mHelperCall = null;
        }
        IronSource.onPause(this);
        mInstanceActivity = null;
        super.onDestroy();

    }
    /**
     * Builds the IronSource banner inside the footer container.
     */
    public void BannerAdds() {

        ironSourceBannerAds.initUi(mBannerParentLayout, "");
    }

    /**
     * Fetches an OAuth token for the chosen account off the main thread. The token is kept only in
     * this task's field.
     */
    private class GetToken extends AsyncTask<Void, Void, Void> {
        Context context;
        String token;
        String mEmail;
        String mScope;

        GetToken(Context context, String scope, String email) {
            this.context = context;
            mScope = scope;
            mEmail = email;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                token = GoogleAuthUtil.getToken(context, mEmail, mScope);
            } catch (UserRecoverableAuthException e) {
                handleException(e);
            } catch (GoogleAuthException fatalException) {
                handleException(fatalException);
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Posts to the UI thread because dialogs and activity launches must not run on the
         * background thread. A recoverable error launches its consent screen with code 10098. A
         * Play services availability error shows the platform error dialog with code 10099, unless
         * the activity is finishing.
         */
        void handleException(final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e instanceof UserRecoverableAuthException) {
                        Intent intent = ((UserRecoverableAuthException) e)
                                .getIntent();
                        AddRuleActivity.this.startActivityForResult(intent, 10098);
                    } else if (e instanceof GooglePlayServicesAvailabilityException) {
                        GooglePlayServicesAvailabilityException playEx =
                                (GooglePlayServicesAvailabilityException) e;
                        int statusCode = playEx.getConnectionStatusCode();
                        Log.d("token status", String.valueOf(statusCode));
                        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, AddRuleActivity.this, 10099);
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    }
                }
            });
        }
    }
}
