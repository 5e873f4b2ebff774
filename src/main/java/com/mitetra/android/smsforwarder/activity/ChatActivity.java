/*
 * Shows one SMS conversation and lets the user reply, copy, forward, delete or inspect its
 * messages. Polling on the main-thread handler starts a LoadSms task every three seconds. Each
 * task reads the thread's inbox and sent rows, sorts them by timestamp, and swaps them into
 * smsList and a new ChatAdapter only when they differ from the current list. A local
 * "custom-message" broadcast carrying "longClick" switches the custom toolbar into selection mode,
 * and the toolbar actions then read the adapter's check states by smsList index. Sending records a
 * provider row, sends through SmsManager on the SIM chosen by simID, and shows a "Sending..."
 * placeholder until a later poll replaces the list. onDestroy unregisters the receiver and clears
 * the handler, which ends the polling.
 */
package com.mitetra.android.smsforwarder.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lifeofcoding.cacheutlislibrary.CacheUtils;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.Service.SaveSmsService;
import com.mitetra.android.smsforwarder.adepter.ChatAdapter;
import com.mitetra.android.smsforwarder.adepter.ForwardAdapter;
import com.mitetra.android.smsforwarder.model.forwardModel;
import com.mitetra.android.smsforwarder.receiver.SmsStatusSentReceiver;
import com.mitetra.android.smsforwarder.utils.MapComparator;
import com.mitetra.android.smsforwarder.utils.Pref;
import com.mitetra.android.smsforwarder.utils.TelephonyInfo;
import com.mitetra.android.smsforwarder.utils.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatActivity extends BaseActivity {

    /**
     * Only the _id column is asked for; sendSMS reads it back with getString(0).
     */
    private static final String[] PROJECTION_ID = new String[]{"_id"};
    private static final String ADDRESS = "address";
    private static final String BODY = "body";
    private static final String DATE = "date";
    private static final String READ = "read";
    public static final String TYPE = "type";
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to getPermissionForSMS.
     */
    private static final int SMS_PERMISSION_REQUEST_CODE = 12;
    /**
     * Every sent PendingIntent built in sendSMS uses this action, is aimed explicitly at
     * SmsStatusSentReceiver and carries the provider row uri as its data.
     */
    public static final String MESSAGE_SENT_ACTION = "com.android.mms.transaction.MESSAGE_SENT";
    private static final Uri URI_SMS = Uri.parse("content://sms");
    public static final Uri URI_SENT = Uri.parse("content://sms/sent");
    /**
     * The segment counter is shown only when the typed text is longer than this many characters;
     * at 50 or fewer it is hidden.
     */
    private static final int TEXT_LABLE_MIN_LEN = 50;
    /**
     * inst is set in onStart and returned by instance(); within this class active is only ever set
     * to true, also in onStart.
     */
    static ChatActivity inst;
    public static boolean active = false;
    ListView listView;
    RelativeLayout send_layout;
    Button btn_sim1, btn_sim2;
    LinearLayout sim_selection;
    EditText new_message;
    ImageButton send_message;
    /**
     * simID 0 selects the first active subscription and 1 the second; it starts at 0 and is
     * changed by the "sim_selection" preference or the SIM buttons.
     */
    int id, simID;
    boolean isDual;
    /**
     * message_id, message_text, time_details and name_details are filled from the last long-press
     * broadcast; thread_id_main comes from the launching intent and scopes both the LoadSms
     * queries and markMessageRead.
     */
    String name, message_text, message_id, thread_id_main, name_details, time_details;
    String longPress = "";
    String address = "";
    /**
     * Created while the activity is constructed on the main thread, so the polling runnable and
     * its task launches run there; onDestroy removes everything posted to it.
     */
    private Handler handler = new Handler();
    /**
     * smsList is the list the adapter normally shows and is replaced only in onPostExecute;
     * customList is a copy of smsList plus the pending "Sending..." row.
     */
    ArrayList<HashMap<String, String>> smsList = new ArrayList<>();
    ArrayList<HashMap<String, String>> customList = new ArrayList<>();
    ChatAdapter adapter;
    // toolbar
    private Toolbar mToolbar;
    ImageView iv_back, iv_cancel, iv_copy, iv_delete, iv_more, iv_forward;
    TextView tv_app_name, tv_sim,tv_counter, tv_not_support_reply;
    RelativeLayout tv_sim_layout;
    LoadSms loadsmsTask;
    Thread t;
    /**
     * Set to true by a back press and cleared again 2000 ms later by a delayed runnable.
     */
    boolean doubleBackToExitPressedOnce = false;
    public boolean isOpenDialog = true;

    /**
     * Copies the extras of each "custom-message" broadcast into fields, so the details dialog
     * later shows the time of the last long-pressed message; only a longPress value of "longClick"
     * turns on selection mode.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            message_text = intent.getStringExtra("delete_message");
            longPress = intent.getStringExtra("longPress");
            message_id = intent.getStringExtra("delete_message_id");
            time_details = intent.getStringExtra("time");
            name_details = intent.getStringExtra("name");

            if (longPress.equals("longClick")){
                //toolbar
                mToolbar.setTitle("");
                // setWidth is in pixels; 420 narrows the title to make room for the action icons,
                // and every exit from selection mode sets it back to 720.
                tv_app_name.setWidth(420);
                iv_back.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.VISIBLE);
                iv_more.setVisibility(View.VISIBLE);
                iv_copy.setVisibility(View.VISIBLE);
                iv_delete.setVisibility(View.VISIBLE);
                iv_forward.setVisibility(View.VISIBLE);
                adapter.showCheckbox();

            }

        }
    };

    @Override
    protected int setLayout() {
        return R.layout.activity_chat;
    }
    /**
     * Binds the views, asks for permissions, starts polling, reads the thread from the intent,
     * marks it read, fills in any forwarded text, decides whether replying is possible and
     * registers the long-press receiver.
     */
    @Override
    protected void initComponents() {
        Intent intent = getIntent();

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle("");

        tv_not_support_reply = findViewById(R.id.tv_not_support_reply);

        tv_sim = findViewById(R.id.tv_sim);
        tv_sim_layout = findViewById(R.id.tv_sim_layout);
        send_layout = findViewById(R.id.send_layout);
        btn_sim1 = findViewById(R.id.btn_sim1);
        btn_sim2 = findViewById(R.id.btn_sim2);
        sim_selection = findViewById(R.id.sim_selection);
        tv_counter = findViewById(R.id.tv_counter);
        listView = findViewById(R.id.listView);
        new_message = findViewById(R.id.new_message);
        send_message = findViewById(R.id.btn_send);

        // Runtime permission requests exist only from API 23; below that, permissions are granted
        // at install.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermissionForSMS();
        }

        // The first poll is only queued with zero delay, so it runs after this method returns, by
        // which time thread_id_main and name below are already set.
        startLoadingSms();

        name = intent.getStringExtra("name");
        address = intent.getStringExtra("address");
        thread_id_main = intent.getStringExtra("thread_id");

        // Runs synchronously on the main thread and only when READ_SMS is granted.
        markMessageRead(thread_id_main);

        // forward_text is set when showDialog relaunches this activity for a chosen thread, so the
        // forwarded text lands in the input box ready to send.
        if (intent.hasExtra("forward_text")) {
            String forwardText = intent.getStringExtra("forward_text");
            new_message.setText(forwardText);
        }

        // Senders with letters in the address cannot be replied to
        Pattern p = Pattern.compile(".*[a-zA-Z]+.*");
        // m stays null when there is no address, and then both views keep their layout visibility;
        // for "12345" find() is false and the send bar shows, for "INFO" it is hidden.
        Matcher m = null;
        if (address != null) {
            m = p.matcher(address);
        }

        if (m != null){
            if (!m.find()) {
                send_layout.setVisibility(View.VISIBLE);
                tv_not_support_reply.setVisibility(View.GONE);
            }else {
                send_layout.setVisibility(View.GONE);
                tv_not_support_reply.setVisibility(View.VISIBLE);
            }
        }

        // Registered only for the "custom-message" action; the matching unregister is in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-message"));

    }

    /**
     * Builds the custom toolbar view and its click handlers. getSupportActionBar only returns a
     * bar after setSupportActionBar in initComponents, so that method must run first.
     */
    @Override
    protected void prepareView() {
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mActionBar = inflater.inflate(R.layout.toolbar_layout_chat, null);
        actionbar.setCustomView(mActionBar);
        tv_app_name = mActionBar.findViewById(R.id.app_name);
        iv_cancel = mActionBar.findViewById(R.id.iv_cancel);
        iv_copy = mActionBar.findViewById(R.id.iv_copy);
        iv_more = mActionBar.findViewById(R.id.iv_more);
        iv_back = mActionBar.findViewById(R.id.iv_arrow);
        iv_delete = mActionBar.findViewById(R.id.iv_delete);
        iv_forward = mActionBar.findViewById(R.id.iv_forward);
        RelativeLayout menu_layout = mActionBar.findViewById(R.id.menu_layout);

        // name was read from the intent in initComponents.
        tv_app_name.setText(name);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Utils.finishFromLeftToRight(ChatActivity.this);

            }
        });

        //toolbar clicks

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            // Leaves selection mode without acting: title width goes back to 720, the action icons
            // hide, the back arrow returns and the adapter hides its checkboxes.
            @Override
            public void onClick(View view) {
                tv_app_name.setWidth(720);
                iv_copy.setVisibility(View.GONE);
                iv_more.setVisibility(View.GONE);
                iv_delete.setVisibility(View.GONE);
                iv_forward.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);
                iv_cancel.setVisibility(View.GONE);

                adapter.InvisibleCheckbox();
            }
        });

        // Deletes every checked message from the provider by its _id. smsList itself is not
        // changed, so the rows vanish from the screen only when the next poll returns a list that
        // differs from smsList.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int j = smsList.size(); j >= 0; j--) {
                    if (adapter.mCheckStates.get(j)) {
                        deleteSMS(smsList.get(j).get("_id"));
                    }
                }

                tv_app_name.setWidth(720);
                iv_copy.setVisibility(View.GONE);
                iv_more.setVisibility(View.GONE);
                iv_delete.setVisibility(View.GONE);
                iv_forward.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);

                adapter.InvisibleCheckbox();

            }
        });

        // Joins the checked bodies, each followed by a newline, puts the text on the clipboard and
        // opens the forward picker with it; for two checked bodies "a" and "b" the text is
        // "a\nb\n".
        iv_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                StringBuilder text = new StringBuilder();

                for (int j = 0; j <= smsList.size(); j++) {

                    if (adapter.mCheckStates.get(j)) {
                        text.append(smsList.get(j).get("msg"));
                        text.append("\n");
                        // The clipboard is overwritten after each append, so when the loop ends it
                        // holds every selected body.
                        myClipboard.setText(text);
                    }
                }

                String forwardText = String.valueOf(text);

                showDialog(ChatActivity.this, forwardText);

                tv_app_name.setWidth(720);
                iv_copy.setVisibility(View.GONE);
                iv_more.setVisibility(View.GONE);
                iv_delete.setVisibility(View.GONE);
                iv_forward.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);
                iv_cancel.setVisibility(View.GONE);

                adapter.InvisibleCheckbox();

            }
        });

        // Shows a details dialog only when at most one message is checked, which also covers none
        // checked; with two or more it dims the icon to 0.3 alpha and stays in selection mode.
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                int count = 0;
                for (int j = smsList.size()-1; j >= 0; j--) {
                    if (adapter.mCheckStates.get(j)) {

                        count++;

                    }
                }

                if (count <=1){
                    iv_more.setVisibility(View.VISIBLE);

                    //show dialog
                    Dialog dialog = new Dialog(ChatActivity.this);
                    dialog.setContentView(R.layout.details_dialog);

                    TextView tv_type_value = dialog.findViewById(R.id.tv_type_val);
                    TextView tv_sent_time_value = dialog.findViewById(R.id.tv_sent_time_val);
                    TextView tv_from_value = dialog.findViewById(R.id.tv_from_val);
                    TextView tv_to_value = dialog.findViewById(R.id.tv_to_val);

                    // The sender shown is the conversation address and the time is the one from
                    // the last long-press broadcast, not from the checked row.
                    tv_from_value.setText(address);
                    tv_sent_time_value.setText(time_details);
                    try {
                        dialog.show();
                        tv_app_name.setWidth(720);
                        iv_copy.setVisibility(View.GONE);
                        iv_more.setVisibility(View.GONE);
                        iv_delete.setVisibility(View.GONE);
                        iv_forward.setVisibility(View.GONE);
                        iv_cancel.setVisibility(View.GONE);
                        iv_back.setVisibility(View.VISIBLE);
                        adapter.InvisibleCheckbox();
                    }
                    catch(WindowManager.BadTokenException e){

                    }
                }
                else {
                    iv_more.setAlpha(0.3f);

                }

            }
        });

        // Unlike forward, the selected bodies are joined with no separator. The toast appears even
        // when the loop throws part way through.
        iv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                StringBuilder text = new StringBuilder();

                try {

                    for (int j = 0; j <= smsList.size(); j++) {

                        if (adapter.mCheckStates.get(j)) {
                            text.append(smsList.get(j).get("msg"));
                            myClipboard.setText(text);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(ChatActivity.this, R.string.msg_copy, Toast.LENGTH_LONG).show();

                tv_app_name.setWidth(720);
                iv_copy.setVisibility(View.GONE);
                iv_more.setVisibility(View.GONE);
                iv_delete.setVisibility(View.GONE);
                iv_forward.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);

                adapter.InvisibleCheckbox();

            }
        });
    }

    private void alertDialog() {
        for (int j = smsList.size(); j >= 0; j--) {
            Log.e("Print data", "===>" + adapter.mCheckStates.get(j));
            if (adapter.mCheckStates.get(j)) {
                {
                    deleteSMS(smsList.get(j).get("_id"));
                }
            }

        }

    }

    /**
     * Opens a full-screen picker that can only be left through its buttons or a row. "New message"
     * hands the text to NewSMSActivity as "forwardText"; picking a conversation relaunches this
     * activity for that thread with "forward_text".
     */
    public void showDialog(final Activity activity, final String forward_text) {

        // Showing a dialog for a finishing activity would fail, so nothing happens then.
        if (!isFinishing()) {

            try {
                final Dialog dialog = new Dialog(activity);
                // requestWindowFeature must come before setContentView, because window features
                // cannot be requested once content has been added.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // Back presses and outside touches do not dismiss it; only Cancel, New message or
                // a row click close it.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_listview);

                Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                Button btn_new_msg = (Button) dialog.findViewById(R.id.btn_new_msg);

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                btn_new_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ChatActivity.this, NewSMSActivity.class);
                        intent.putExtra("forwardText", forward_text);
                        startActivity(intent);

                        dialog.dismiss();
                    }
                });

                // Filled on the main thread before the dialog shows; it stays empty unless both
                // READ_SMS and READ_CONTACTS are granted.
                final List<forwardModel> forwardList = new ArrayList<>();

                try {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

                        Uri STATUS_URI = Uri.parse("content://sms/inbox");
                        // The selection closes the WHERE clause's parenthesis and appends GROUP BY
                        // thread_id, so each folder gives one row per thread. A thread with both
                        // received and sent messages therefore appears twice after the merge.
                        Cursor cursor = getContentResolver().query(STATUS_URI, null, "address IS NOT NULL) GROUP BY (thread_id", null, null);

                        Uri SENT_URI = Uri.parse("content://sms/sent");
                        Cursor sentCursor = getContentResolver().query(SENT_URI, null, "address IS NOT NULL) GROUP BY (thread_id", null, null);
                        // MergeCursor walks every inbox row first, then every sent row.
                        Cursor c = new MergeCursor(new Cursor[]{cursor, sentCursor}); // Combine when 2 different Cursor

                        if (c.moveToFirst()) {

                            // Bounded by getCount and advanced by moveToNext at the end of each
                            // pass, so each merged row is visited once.
                            for (int i = 0; i < c.getCount(); i++) {
                                String id = c.getString(c.getColumnIndexOrThrow("_id"));
                                String thread_id = c.getString(c.getColumnIndexOrThrow("thread_id"));
                                String body = c.getString(c.getColumnIndexOrThrow("body"));
                                String type = c.getString(c.getColumnIndexOrThrow("type"));
                                String timestamp = c.getString(c.getColumnIndexOrThrow("date"));
                                String phone = c.getString(c.getColumnIndexOrThrow("address"));

                                String name_mapping;
                                // Contact names are cached per thread_id with CacheUtils; on a
                                // miss the name is looked up from the address and written back, so
                                // later opens skip the lookup.
                                name_mapping = CacheUtils.readFile(thread_id);
                                if (name_mapping == null) {
                                    name_mapping = Function.getContactbyPhoneNumber(getApplicationContext(), c.getString(c.getColumnIndexOrThrow("address")));
                                    CacheUtils.writeFile(thread_id, name_mapping);
                                }


                                forwardList.add(new forwardModel(name_mapping, phone, thread_id));

                                c.moveToNext();
                                Log.d("id", String.valueOf(name_mapping));
                            }
                        }
                        c.close();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                ListView duplicateListView = (ListView) dialog.findViewById(R.id.listview);
                ForwardAdapter duplicateListViewAdapter = new ForwardAdapter(this, R.layout.forward_list_layout, forwardList);
                duplicateListViewAdapter.notifyDataSetChanged();
                duplicateListView.setAdapter(duplicateListViewAdapter);

                duplicateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

                        // NEW_TASK with CLEAR_TOP starts a fresh ChatActivity for the chosen
                        // thread; initComponents there puts forward_text into the input box.
                        Intent intent = new Intent(ChatActivity.this, ChatActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("name", forwardList.get(i).getName());
                        intent.putExtra("address", forwardList.get(i).getPhone());
                        intent.putExtra("thread_id", forwardList.get(i).getThread_id());
                        intent.putExtra("forward_text", forward_text);
                        startActivity(intent);

                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Applied after show() so the dialog window fills the screen.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * super.onBackPressed runs first on every press. The adapter is still null until the first
     * poll finishes, hence the caught NullPointerException. The flag is cleared by a new Handler,
     * not the field handler, so onDestroy does not cancel that reset.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        try {
            adapter.InvisibleCheckbox();
        }
        catch (NullPointerException e){

        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
        Utils.finishFromLeftToRight(this);
    }

    /**
     * Returns the ChatActivity that last ran onStart, or null if none has.
     */
    public static ChatActivity instance() {
        return inst;
    }

    /**
     * Sets up SIM choice, the send button and the text watcher. Without READ_PHONE_STATE, isDual
     * stays false and simID keeps its current value, so sending goes through the first
     * subscription.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    protected void setActionListener() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            isDual = checkSIM();
            Log.e("Print SimId", "== >" + simID);
            Log.e("Print checkSim", "==>" + checkSIM());
            // A stored "1" gives simID 0 and "2" gives 1; any other value, including the empty
            // default, leaves simID unchanged.
            if (Pref.getValue(ChatActivity.this, "sim_selection", "").equals("1"))
                simID = 0;
            else if (Pref.getValue(ChatActivity.this, "sim_selection", "").equals("2"))
                simID = 1;
        }

        // The SIM chooser appears only when checkSIM reports both SIMs ready.
        if (isDual) {
            tv_sim_layout.setVisibility(View.VISIBLE);
            tv_sim_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sim_selection.setVisibility(View.VISIBLE);
                    Log.e("Print sim selection", "==> visible");
                }
            });

        }else {
            tv_sim_layout.setVisibility(View.GONE);
        }
        // Highlights the button matching simID. tv_sim shows the stored preference with "1" as
        // default, so with nothing stored it reads "1" while simID is 0.
        if (simID == 0) {
            btn_sim1.setBackground(getResources().getDrawable(R.drawable.round_sim_selected_background));
            btn_sim1.setTextColor(getResources().getColor(R.color.white));
            btn_sim2.setBackground(getResources().getDrawable(R.drawable.round_sim_button_background));
            btn_sim2.setTextColor(getResources().getColor(R.color.color_black));
            tv_sim.setText(Pref.getValue(ChatActivity.this, "sim_selection", "1"));
            Log.e("Print SimId0", "==>" + simID);
        } else {
            btn_sim2.setBackground(getResources().getDrawable(R.drawable.round_sim_selected_background));
            btn_sim2.setTextColor(getResources().getColor(R.color.white));
            btn_sim1.setBackground(getResources().getDrawable(R.drawable.round_sim_button_background));
            btn_sim1.setTextColor(getResources().getColor(R.color.color_black));
            tv_sim.setText(Pref.getValue(ChatActivity.this, "sim_selection", "1"));
            Log.e("Print SimId", "==>" + simID);
        }

        // Also stores "1", so the next setActionListener restores simID 0.
        btn_sim1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simID = 0;
                tv_sim.setText("1");
                Pref.setValue(ChatActivity.this, "sim_selection", "1");
                btn_sim1.setBackground(getResources().getDrawable(R.drawable.round_sim_selected_background));
                btn_sim1.setTextColor(getResources().getColor(R.color.white));
                btn_sim2.setBackground(getResources().getDrawable(R.drawable.round_sim_button_background));
                btn_sim2.setTextColor(getResources().getColor(R.color.color_black));
                sim_selection.setVisibility(View.GONE);
            }
        });

        // Also stores "2", so the next setActionListener restores simID 1.
        btn_sim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simID = 1;
                tv_sim.setText("2");
                Pref.setValue(ChatActivity.this, "sim_selection", "2");
                btn_sim2.setBackground(getResources().getDrawable(R.drawable.round_sim_selected_background));
                btn_sim2.setTextColor(getResources().getColor(R.color.white));
                btn_sim1.setBackground(getResources().getDrawable(R.drawable.round_sim_button_background));
                btn_sim1.setTextColor(getResources().getColor(R.color.color_black));
                sim_selection.setVisibility(View.GONE);
            }
        });


        // Send message button
        send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling to the item count moves to the end of the list.
                if (listView.getAdapter() != null)
                    listView.smoothScrollToPosition(listView.getAdapter().getCount());

                // The box shows the sending text and is disabled until sendSMS returns. On failure,
                // or without the permissions, the typed text is restored.
                String message = new_message.getText().toString();
                // Empty text does nothing; checkFieldsForEmptyValues also keeps the button
                // disabled in that case.
                if (message.length() > 0) {
                    new_message.setText(R.string.sending);
                    new_message.setEnabled(false);

                    // Sending needs SEND_SMS, READ_SMS and READ_CONTACTS, while polling starts
                    // with either of the last two.
                    if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        if (sendSMS(address, message)) {
                            new_message.setText("");
                            new_message.setEnabled(true);

                            // Shows the message at once. With 10 rows in smsList, customList holds
                            // 11, the adapter switches to it and the selection moves to index 10.
                            // The placeholder goes away when a later poll finds a list different
                            // from smsList.
                            customList.clear();
                            customList.addAll(smsList);
                            // Arguments follow the order used in LoadSms: no id, thread or
                            // timestamp, type "2", and "Sending..." in the display-date slot.
                            customList.add(Function.mappingInbox(null, null, null, null, message, "2", null, "Sending..."));
                            adapter = new ChatAdapter(ChatActivity.this, customList);
                            adapter.notifyDataSetChanged();
                            listView.setAdapter(adapter);
                            listView.setLongClickable(true);
                            listView.setSelection(adapter.getCount() - 1);
                        }
                        else {
                            new_message.setText(message);
                            new_message.setEnabled(true);
                        }
                    } else {
                        new_message.setText(message);
                        new_message.setEnabled(true);
                        Toast.makeText(ChatActivity.this, R.string.permission_msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        new_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkFieldsForEmptyValues();
                // calculateLength returns {message count, code units used, code units left in the
                // current segment, code unit size}. For 60 plain ASCII characters the label reads
                // "1/100", since 160 minus 60 leaves 100.
                if (s.length() > TEXT_LABLE_MIN_LEN) {
                    try {
                        final int[] counter = SmsMessage.calculateLength(s.toString(), false);
                        tv_counter.setText(counter[0] + "/" + counter[2]);
                        tv_counter.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
                else {
                    tv_counter.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The send button is enabled exactly when the box is not empty; it is called from
     * afterTextChanged, so it also runs when the "Sending..." text is set and cleared.
     */
    void checkFieldsForEmptyValues() {
        if (new_message.getText().toString().equals("")) {
            send_message.setEnabled(false);
        } else {
            send_message.setEnabled(true);
        }
    }

    /**
     * Method to mark messages of thread as read
     */

    private void markMessageRead(String thread_id) {

        if (ContextCompat.checkSelfPermission(getBaseContext(),
                Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_GRANTED) {

            Uri STATUS_URI = Uri.parse("content://sms/inbox");
            Cursor c = getContentResolver().query(STATUS_URI, null, null, null, null);
            try {
                while (c.moveToNext()) {

                    if (c.getString(c.getColumnIndex("thread_id")).equals(thread_id)) {
                        // mark SMS messages as read
                        if (c.getInt(c.getColumnIndex("read")) == 0) {
                            String msgId1 = c.getString(c.getColumnIndex("_id"));
                            ContentValues cv = new ContentValues();
                            cv.put("read", 1);
                            getContentResolver().update(Uri.parse("content://sms/inbox"), cv, "_id=" + msgId1, null);
                            Log.d("msg id chat", String.valueOf(msgId1));
                            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            manager.cancel(Integer.parseInt(msgId1));
                        }
                    }
                }
                c.close();
            } catch (Exception e) {
                Log.e("Mark Read", "Error in Read: " + e.toString());
            }
        }
    }

    /**
     * Method to delete messages
     */


    public void deleteSMS(String messageId) {
        try {
            Uri deleteUri = Uri.parse("content://sms/" + messageId);
            getContentResolver().delete(deleteUri, null, null);
            iv_delete.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Method to load SMS
     */
    public void startLoadingSms() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Reload the thread every 3 seconds
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    loadsmsTask = new ChatActivity.LoadSms();
                    loadsmsTask.execute();
                    handler.postDelayed(this, 3000);
                }
            };
            handler.postDelayed(r, 0);

        } else {
            Toast.makeText(getApplicationContext(), R.string.permission_msg, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reloads the thread once, between polls (MessagesHelper.refreshMessages).
     */
    public void refreshSms() {
        new LoadSms().execute();
    }

    /**
     * Loads the messages of the current thread
     */

    class LoadSms extends AsyncTask<String, Void, String> {
        // Each run fills its own list, so a poll that starts while the last one runs cannot touch it.
        final ArrayList<HashMap<String, String>> tmpList = new ArrayList<>();

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    Uri STATUS_URI = Uri.parse("content://sms/inbox");
                    // thread_id_main is put straight into the selection; when it is null the
                    // clause becomes thread_id=null, which matches no rows in SQL.
                    Cursor cursor = getContentResolver().query(STATUS_URI, null, "thread_id=" + thread_id_main, null, null);
                    Uri SENT_URI = Uri.parse("content://sms/sent");
                    Cursor sentCursor = getContentResolver().query(SENT_URI, null, "thread_id=" + thread_id_main, null, null);
                    Cursor cursor1 = new MergeCursor(new Cursor[]{cursor, sentCursor});
                    if (cursor1.moveToFirst()) {
                        for (int i = 0; i < cursor1.getCount(); i++) {
                            String id = cursor1.getString(cursor1.getColumnIndexOrThrow("_id"));
                            String thread_id = cursor1.getString(cursor1.getColumnIndexOrThrow("thread_id"));
                            String body = cursor1.getString(cursor1.getColumnIndexOrThrow("body"));
                            String type = cursor1.getString(cursor1.getColumnIndexOrThrow("type"));
                            String timestamp = cursor1.getString(cursor1.getColumnIndexOrThrow("date"));
                            String phone = cursor1.getString(cursor1.getColumnIndexOrThrow("address"));

                            // The display date is derived from the raw date string, while the raw
                            // value is kept under timestamp for sorting.
                            String date = Function.converToTime(timestamp);

                            // Every row gets the conversation name from the intent, while the
                            // phone number comes from each row.
                            tmpList.add(Function.mappingInbox(id, thread_id, name, phone, body, type, timestamp, date));

                            cursor1.moveToNext();

                        }
                    }
                    cursor1.close();
                } else {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.permission_msg, Toast.LENGTH_LONG).show());
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // The merged cursor gives inbox rows before sent rows, so sorting ascending by
            // timestamp interleaves them into conversation order.
            Collections.sort(tmpList, new MapComparator("timestamp", "asc"));
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                // ArrayList and HashMap equality compare contents element by element, so an
                // unchanged poll keeps the current adapter and scroll position.
                if (!tmpList.equals(smsList)) {
                    smsList.clear();
                    smsList.addAll(tmpList);
                    // Each change builds a new adapter over smsList and jumps to the last row,
                    // which also replaces any customList adapter left from sending.
                    adapter = new ChatAdapter(ChatActivity.this, smsList);
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                    listView.setSelection(adapter.getCount() - 1);
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.permission_msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Records the message in the provider, then sends it as a multipart SMS. It returns true once
     * SmsManager accepts the parts without throwing, which does not mean they were delivered, and
     * false after firing the sent intents by hand.
     */
    public boolean sendSMS(String number, String message) {

        ContentResolver resolver = getContentResolver();
        Uri uri = null;
        ContentValues values = new ContentValues();
        values.put(TYPE, 3);
        values.put(BODY, message);
        values.put(READ, 1);
        values.put(ADDRESS, number);

        // Looks for an existing type 3 row with the same address and body, newest first, so a
        // repeated send reuses that row instead of inserting a new one.
        String sel = TYPE + " = 3 AND " + ADDRESS + " = ? AND "
                + BODY + " like ?";
        // Each apostrophe becomes "_", the LIKE single-character wildcard, so the body "it's" is
        // matched by the pattern "it_s".
        String[] selArgs = new String[]{String.valueOf(number), message.replace("'", "_")};
        Cursor cur = resolver.query(URI_SMS, PROJECTION_ID, sel, selArgs,
                DATE + " DESC");
        if (cur != null && cur.moveToFirst()) {
            // already in DB, just get uri
            uri = URI_SENT.buildUpon().appendPath(cur.getString(0)).build();
        } else {
            try {
                // A failed insert leaves uri null, and the sent intents below then carry no data.
                uri = resolver.insert(URI_SENT, values);
            } catch (IllegalArgumentException e) {
            } catch (SQLiteException e) {
            } catch (NullPointerException e) {
            }
        }
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }

        List<PendingIntent> sentIntentsList = new ArrayList<PendingIntent>();
        try {
            SmsManager smsManager = SmsManager.getDefault();
            // divideMessage splits long text into parts and each part gets one PendingIntent. All
            // of them share requestCode 0 and an equal intent, so getBroadcast returns the same
            // pending intent each time.
            ArrayList<String> messageArray = smsManager.divideMessage(message);
            for (String part : messageArray) {
                sentIntentsList
                        .add(PendingIntent
                                .getBroadcast(
                                        this,
                                        0, // requestCode
                                        new Intent(MESSAGE_SENT_ACTION, uri,
                                                this,
                                                SmsStatusSentReceiver.class), // intent
                                        PendingIntent.FLAG_MUTABLE));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager subscriptionManager = SubscriptionManager.from(this);
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE);
                int cellularCount = subscriptionManager.getActiveSubscriptionInfoCount();

                // With two or more active subscriptions, simID 0 sends through the first entry of
                // the active list and simID 1 through the second.
                if (cellularCount > 1) {
                    List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();

                    SubscriptionInfo subscriptionInfo1 = subscriptions.get(0);
                    SubscriptionInfo subscriptionInfo2 = subscriptions.get(1);


                    if (simID == 0) {

                        SmsManager.getSmsManagerForSubscriptionId(
                                subscriptionInfo1.getSubscriptionId())
                                .sendMultipartTextMessage(number, null, messageArray, (ArrayList<PendingIntent>) sentIntentsList, null);

                    }
                    if (simID == 1) {
                        SmsManager.getSmsManagerForSubscriptionId(
                                subscriptionInfo2.getSubscriptionId())
                                .sendMultipartTextMessage(number, null, messageArray, (ArrayList<PendingIntent>) sentIntentsList, null);

                    }
                } else {
                    // With one active subscription, or none, the default SmsManager sends.
                    smsManager.sendMultipartTextMessage(number, null, messageArray, (ArrayList<PendingIntent>) sentIntentsList, null);
                }

            } else {
                smsManager.sendMultipartTextMessage(number, null, messageArray, (ArrayList<PendingIntent>) sentIntentsList, null);
            }
            return true;
        } catch (Exception ex) {

            // On any failure, each sent intent is fired by hand so SmsStatusSentReceiver still gets a
            // broadcast for the row recorded above.
            for (PendingIntent intent : sentIntentsList) {
                if (intent != null) {
                    try {
                        intent.send();
                    } catch (PendingIntent.CanceledException cex) {
                    }
                }
            }

            return false;
        }
    }

    /**
     * Asks for all five permissions together whenever any one of them is missing; the answer
     * arrives in onRequestPermissionsResult under request code 12.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getPermissionForSMS() {
        //      Request for permission if app have not.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE},
                    SMS_PERMISSION_REQUEST_CODE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // grantResults follow the order of the requested array; an empty array, which an
        // interrupted request yields, or any denial shows the must_permission toast.
        if (requestCode == SMS_PERMISSION_REQUEST_CODE) {
            if (grantResults.length <= 0 ||
                    grantResults[0] != PackageManager.PERMISSION_GRANTED ||
                    grantResults[1] != PackageManager.PERMISSION_GRANTED ||
                    grantResults[2] != PackageManager.PERMISSION_GRANTED ||
                    grantResults[3] != PackageManager.PERMISSION_GRANTED ||
                    grantResults[4] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.must_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up hidden TelephonyManager methods by reflection; it returns the result of
     * getSmsDefaultSim, or -1 when that method is absent or its call throws.
     */
    public int getDefaultSmsSim(Context context) {
        Object telephonyManager = context.getSystemService(TELEPHONY_SERVICE);
        Method getDefaultSim;
        try {
            getDefaultSim = telephonyManager.getClass().getDeclaredMethod("getDefaultSim");
            getDefaultSim.setAccessible(true);
            ((Integer) getDefaultSim.invoke(telephonyManager)).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int simm = -1;
        try {
            Method m_getSimID = telephonyManager.getClass().getDeclaredMethod("getSmsDefaultSim");
            simm = (int) m_getSimID.invoke(telephonyManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return simm;
    }

    /**
     * Returns true only when both SIM slots report ready.
     */
    public boolean checkSIM() {

        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(ChatActivity.this);
        String imsiDSIM1 = telephonyInfo.getImsiSIM1();
        String imsiDSIM2 = telephonyInfo.getImsiSIM2();

        boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
        boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
        boolean isDualSIM = telephonyInfo.isDualSIM();

        return isSIM1Ready && isSIM2Ready;
    }

    /**
     * Publishes this instance through inst and active for other components.
     */
    @Override
    public void onStart() {
        super.onStart();
        active = true;
        inst = this;
    }

    /**
     * Starts SaveSmsService on every resume. startService can throw IllegalStateException, a
     * RuntimeException, when background starts are refused, and that is caught so the screen still
     * opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            Intent i = new Intent(ChatActivity.this, SaveSmsService.class);
            startService(i);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Stops the long-press receiver and removes every pending callback on the handler, including
     * the next poll; a LoadSms task already running still reaches onPostExecute.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
