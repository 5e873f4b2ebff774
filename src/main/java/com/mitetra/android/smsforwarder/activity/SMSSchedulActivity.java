/*
 * Shows the scheduled SMS entries stored in the database and lets the user add, edit or delete
 * them, while also running banner and interstitial ads. loadData rebuilds dataModels from
 * DatabaseHandler's cursor and either sets a new CustomAdapter or shows the empty text. It runs on
 * every resume, and on each local "MyData" broadcast while the screen is started. Add and edit
 * both open AddScheduleSMSActivity under REQUEST_CODE, and onActivityResult turns the returned
 * code into a toast; delete removes the row from the database, cancels it through Scheduler and
 * drops it from the adapter's list. The "smsSuccess" preference controls the ads: empty enables
 * them, and "success" hides the banner. A one-thread timer created in onStart offers an
 * interstitial every two minutes and is shut down in onDestroy.
 */
package com.mitetra.android.smsforwarder.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ironsource.mediationsdk.IronSource;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.ScheduleSMS.Scheduler;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.SmsModel;
import com.mitetra.android.smsforwarder.utils.IronSourceBannerAds;
import com.mitetra.android.smsforwarder.utils.IronSourceInterstitialAds;
import com.mitetra.android.smsforwarder.utils.Logger;
import com.mitetra.android.smsforwarder.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SMSSchedulActivity extends BaseActivity {

    FloatingActionButton add_sms;
    private Toolbar mToolbar;
    private DatabaseHandler mDatabase;
    /**
     * Request code for every launch of AddScheduleSMSActivity; onActivityResult ignores results
     * that carry any other code.
     */
    private static final int REQUEST_CODE = 1;
    ListView listView;
    /**
     * Backing list shared with CustomAdapter: loadData clears and refills it, and the delete
     * dialog removes items from it directly.
     */
    ArrayList<SmsModel> dataModels;
    private CustomAdapter adapter;
    /**
     * Holds the datetimeCreated of the last row loadData read; each SmsModel keeps its own value,
     * and that timestamp is the key used to edit and delete the entry.
     */
    long create_time;
    Boolean Flag = false;
    private TextView mEmpty;
    private InterstitialAd interstitialAd;
    private FrameLayout mBannerParentLayout;
    /**
     * True between onStart and onStop; the ad timer only shows an interstitial while it is set.
     */
    private boolean isVisible;
    /**
     * Created once in onStart and kept across stop and start so a second timer is never added;
     * shut down in onDestroy.
     */
    private ScheduledExecutorService scheduler;
    SharedPreferences mPreferences;
    IronSourceBannerAds ironSourceBannerAds;
    IronSourceInterstitialAds ironSourceInterstitialAds;
    /**
     * Cleared at the end of the first onResume, so only later resumes re-request the banner that
     * onPause and onStop destroy.
     */
    boolean isFirstTimeOpenActivity =true;

    @Override
    protected void initComponents()
    {
        ironSourceBannerAds = new IronSourceBannerAds(this);
        add_sms = findViewById(R.id.fab);
        mToolbar = findViewById(R.id.toolbar);
        mDatabase = new DatabaseHandler(getApplicationContext());
        mBannerParentLayout = findViewById(R.id.banner_footer);
        listView = (ListView) findViewById(R.id.lv_addSMS);
        mEmpty = (TextView) findViewById(R.id.txt_empty);
        mToolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        mToolbar.setTitle(R.string.schedule_sms);
        dataModels = new ArrayList<>();


        // A missing key reads as "" through the default, so a fresh install requests the banner;
        // "success" hides the banner frame and gives the add button a 15-pixel bottom margin; any
        // other value does neither.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String smsSuccess = mPreferences.getString("smsSuccess", "");
        if (smsSuccess.equals(""))
        {
            BannerAdds();
        }
        else if (smsSuccess.equals("success"))
        {
            mBannerParentLayout.setVisibility(View.GONE);
            setMargins(add_sms, 0, 0, 0, 15);

        }
    }

    @Override
    protected void prepareView() {
        mToolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
    }

    /**
     * Rebuilds the list from scratch, so repeated calls never duplicate entries. subscriptionId
     * and datetimeCreated are stored as text and parsed, so a non-numeric value throws
     * NumberFormatException here.
     */
    public void loadData() {
        dataModels.clear();
        Cursor cursor = new DatabaseHandler(this).getCursor();
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never runs
        // and the empty branch below is taken.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String message = cursor.getString(cursor.getColumnIndex("message"));
            String datetimeScheduled = cursor.getString(cursor.getColumnIndex("datetimeScheduled"));
            String recipientName = cursor.getString(cursor.getColumnIndex("recipientName"));
            String recipientNumber = cursor.getString(cursor.getColumnIndex("recipientNumber"));
            String recurringMode = cursor.getString(cursor.getColumnIndex("recurringMode"));
            String result = cursor.getString(cursor.getColumnIndex("result"));
            String status = cursor.getString(cursor.getColumnIndex("status"));
            String weekday_name = cursor.getString(cursor.getColumnIndex("weekday_name"));
            int subscriptionId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("subscriptionId")));
            create_time = Long.parseLong(cursor.getString(cursor.getColumnIndex("datetimeCreated")));
            // datetimeScheduled is epoch milliseconds kept as text; the model gets both the
            // formatted date-and-time string and the raw value.
            String time_format = DateUtils.formatDateTime(this, Long.parseLong(datetimeScheduled),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
            dataModels.add(new SmsModel(create_time,time_format,datetimeScheduled, recipientNumber, recipientName, message, status, result, subscriptionId, recurringMode,weekday_name));
            cursor.moveToNext();
        }
        cursor.close();

        // A new adapter is created on each load, but it wraps the same dataModels list.
        if (dataModels.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            adapter = new CustomAdapter(dataModels, getApplicationContext());
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
            mEmpty.setText(getString(R.string.empty_String));
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_smsschedul;
    }

    @Override
    protected void onResume() {
        IronSource.onResume(this);
        super.onResume();
        // Reloading on every resume makes entries added or edited in the form appear on return.
        loadData();
        Logger.isAppInForeground = true;

        // The banner torn down by onPause and onStop is rebuilt here, but only while the
        // preference is still empty.
        if (isFirstTimeOpenActivity == false)
        {
            String smsSuccess = mPreferences.getString("smsSuccess", "");
            if (smsSuccess.equals(""))
            {
                ironSourceBannerAds.initUi(mBannerParentLayout, "settings");

            }
        }
        isFirstTimeOpenActivity=false;

    }

    public void prepareAd() {
        IronSourceInterstitialAds ironSourceInterstitialAds = new IronSourceInterstitialAds(this);
    }

    /**
     * Called when a child activity returns its result.
     *
     * @param requestCode Request code passed to an external activity.
     * @param resultCode  Code with details on how it ended.
     * @param data        Not used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED is 0 and shows nothing. Code 1 maps to the scheduled toast and 2 to the
        // unscheduled toast; any other code, for example 3, keeps the generic error message.
        if (requestCode == REQUEST_CODE && resultCode != RESULT_CANCELED) {
            int messageResId = R.string.error_generic;

            switch (resultCode) {
                case 1:
                    messageResId = R.string.successfully_scheduled;
                    break;
                case 2:
                    messageResId = R.string.successfully_unscheduled;
                    break;
            }
            Toast.makeText(getApplicationContext(), getString(messageResId), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void setActionListener()
    {
        add_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Opens the form with no extras, as a new entry; the edit button in each row adds
                // INTENT_SMS_ID.
                startActivityForResult(new Intent(getApplicationContext(), AddScheduleSMSActivity.class), REQUEST_CODE);
                Utils.startFromRightToLeft(SMSSchedulActivity.this);
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
                Utils.finishFromLeftToRight(SMSSchedulActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utils.finishFromLeftToRight(SMSSchedulActivity.this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with registerReceiver in onStart, so broadcast-driven reloads only happen while
        // the screen is started.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        isVisible = false;
        // The banner is destroyed on every stop; a later onResume recreates it when the preference
        // is empty.
        ironSourceBannerAds.destroyAndDetachBanner();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new interstitial helper is created on each start; the timer task reads this field at
        // every tick, so it always uses the latest one.
        ironSourceInterstitialAds = new IronSourceInterstitialAds(this);
        isVisible = true;

        // The scheduler survives onStop, so on a restart only the visibility flag and the
        // interstitial helper are refreshed.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();

            // The first tick comes 30 seconds after the first start, then one every 120 seconds
            // (30 s, 150 s, 270 s…). Ticks that fall while the screen is stopped show nothing,
            // because isVisible is false.
            scheduler.scheduleAtFixedRate
                    (new Runnable() {
                        public void run() {
                            Log.i("hello", "world");


                            // The ad is shown from the UI thread, and only while the screen is
                            // visible. The preference is read on every tick, so setting "success"
                            // stops further ads without a restart.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    String smsSuccess = mPreferences.getString("smsSuccess", "");
                                    if (isVisible && smsSuccess.equals("")) {
                                        ironSourceInterstitialAds.showInterstitialAdsFun();
                                    }
                                }
                            });
                        }
                    }, 30, 120, TimeUnit.SECONDS);
        }

        // Each "MyData" broadcast causes a full reload of the list.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("MyData"));
    }


    /**
     * The intent's contents are ignored; any matching broadcast simply calls loadData.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            loadData();
        }
    };

    @Override
    public void onPause() {
        // The banner is destroyed on pause as well as on stop, so it is never left attached to a
        // screen in the background.
        if (mBannerParentLayout != null) {
            IronSource.onPause(this);
        }
        super.onPause();
        ironSourceBannerAds.destroyAndDetachBanner();

    }

    /**
     * Deletes the entry by its creation timestamp, cancels its pending send through Scheduler, and
     * sets this screen's own result to 2 (unscheduled). It leaves the list untouched; the delete
     * dialog updates the list itself.
     */
    public void unscheduleSms(Long timestampCreated) {
        mDatabase.delete(timestampCreated);
        new Scheduler(getApplicationContext()).unschedule(timestampCreated);
        setResult(2, new Intent());
    }

    public void BannerAdds() {
        ironSourceBannerAds.initUi(mBannerParentLayout, "");
    }

    /**
     * Margins are in pixels. They only change when the view's layout params support margins;
     * otherwise the call does nothing.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    @Override
    public void onDestroy() {
        if (mBannerParentLayout != null) {
            IronSource.onPause(this);
        }
        // The ad timer goes with the screen.
        if (scheduler != null) {
            // shutdownNow also drops any pending tick, so no ad task is posted to the UI thread
            // after the screen is gone.
            scheduler.shutdownNow();
        }
        super.onDestroy();
    }

    /**
     * ArrayAdapter keeps a reference to the list it is given, so dataSet is the same list as
     * dataModels; removing from it and calling notifyDataSetChanged updates the rows.
     */
    public class CustomAdapter extends ArrayAdapter<SmsModel> {
        private ArrayList<SmsModel> dataSet;
        Context mContext;

        public CustomAdapter(ArrayList<SmsModel> data, Context context) {
            super(context, R.layout.sms_schedul_layout, data);
            this.dataSet = data;
            this.mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            SmsModel dataModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder;
            final View result;
            // A new row is inflated and its child views are cached in a ViewHolder stored as the
            // tag; recycled rows reuse that holder instead of calling findViewById again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.sms_schedul_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_s_name);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_s_time);
                viewHolder.txtMessage = (TextView) convertView.findViewById(R.id.tv_s_message);
                viewHolder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
                viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                viewHolder.iv_letter = (ImageView) convertView.findViewById(R.id.iv_letter);
                viewHolder.tv_mode = (TextView) convertView.findViewById(R.id.tv_s_mode);
                viewHolder.iv_time = (ImageView) convertView.findViewById(R.id.iv_time);
                result = convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                result = convertView;
            }

            String name = dataModel.getRecipientName();
            String phone = dataModel.getRecipientNumber();
            int nameLen = name.length();
            String status = dataModel.getStatus();
            String statusText = "";
            // Switching on a String requires the status to be non-null. PENDING shows the clock
            // icon, SENT and DELIVERED both show the verified icon, and any other value shows the
            // failed text with the attention icon.
            switch (status) {
                case "PENDING":
                    statusText = getString(R.string.list_status_pending);
                    viewHolder.iv_time.setImageResource(R.drawable.ic_time);
                    break;
                case "SENT":
                    statusText = getString(R.string.list_status_sent);
                    viewHolder.iv_time.setImageResource(R.drawable.ic_verified);
                    break;
                case "DELIVERED":
                    statusText = getString(R.string.list_status_delivered);
                    viewHolder.iv_time.setImageResource(R.drawable.ic_verified);
                    break;
                default:
                    statusText = getString(R.string.list_status_failed);
                    viewHolder.iv_time.setImageResource(R.drawable.ic_attention);
                    break;
            }

            // Listeners are set again on every bind because rows are recycled, so each click acts
            // on the model now shown in the row.
            viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), AddScheduleSMSActivity.class);
                    // The creation timestamp is the id that identifies the entry to edit.
                    intent.putExtra("INTENT_SMS_ID", dataModel.getTimestampCreated());
                    startActivityForResult(intent, REQUEST_CODE);
                    Utils.startFromRightToLeft(SMSSchedulActivity.this);
                }
            });
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The isFinishing check and the BadTokenException catch stop the dialog from
                    // opening on a window that is closing; the exception is only printed.
                    if (!isFinishing()) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    SMSSchedulActivity.this,R.style.AlertDialogTheme);
                            builder.setTitle(R.string.delete_schedule_msg);
                            builder.setMessage(R.string.ask_for_delete);
                            // Add the buttons
                            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // After the database delete and the unschedule, the item at
                                    // this position is removed from the shared list. If the list
                                    // becomes empty, the view switches to the empty text, the same
                                    // state loadData produces.
                                    unscheduleSms(dataModel.getTimestampCreated());
                                    dataSet.remove(position);
                                    notifyDataSetChanged();
                                    if (dataSet.size() <= 0) {
                                        listView.setVisibility(View.GONE);
                                        mEmpty.setVisibility(View.VISIBLE);
                                        mEmpty.setText(getString(R.string.empty_String));
                                    }
                                }
                            });
                            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // charAt(0) needs a non-empty recipient name; an empty name throws
            // StringIndexOutOfBoundsException here.
            String firstLetter = String.valueOf(dataModel.getRecipientName().charAt(0));
            ColorGenerator generator = ColorGenerator.MATERIAL;
            // The palette colour is chosen using the item itself as the key.
            int color = generator.getColor(getItem(position));
            TextDrawable drawable = TextDrawable.builder().buildRound(firstLetter, color);
            viewHolder.iv_letter.setImageDrawable(drawable);

            viewHolder.tv_name.setText(dataModel.getRecipientName());
            // Status text and scheduled time are joined by a single space, for example the pending
            // label followed by the formatted date and time.
            viewHolder.tv_time.setText(statusText + " " + dataModel.getTime_format());
            viewHolder.txtMessage.setText(dataModel.getMessage());

            // Matching ignores case and needs a non-null mode. Weekly mode adds the weekday name
            // in parentheses, and any unmatched value shows the no-recurrence text.
            if (dataModel.getRecurringMode().equalsIgnoreCase("RECURRING_DAILY")) {
                String recurring_mode_daily = getString(R.string.form_recurring_mode_daily);
                viewHolder.tv_mode.setText(recurring_mode_daily);
            } else if (dataModel.getRecurringMode().equalsIgnoreCase("RECURRING_WEEKLY")) {
                String recurring_mode_weekly = getString(R.string.form_recurring_mode_weekly);
                viewHolder.tv_mode.setText(recurring_mode_weekly + " (" + dataModel.getWeekday_name() + ")");
            } else if (dataModel.getRecurringMode().equalsIgnoreCase("RECURRING_MONTHLY")) {
                String recurring_mode_monthly = getString(R.string.form_recurring_mode_monthly);
                viewHolder.tv_mode.setText(recurring_mode_monthly);
            } else if (dataModel.getRecurringMode().equalsIgnoreCase("RECURRING_YEARLY")) {
                String recurring_mode_yearly = getString(R.string.form_recurring_mode_yearly);
                viewHolder.tv_mode.setText(recurring_mode_yearly);
            } else {
                String recurring_mode_no = getString(R.string.form_recurring_mode_no);
                viewHolder.tv_mode.setText(recurring_mode_no);
            }
            // Return the completed view to render on screen
            return result;
        }

        // View lookup cache
        private class ViewHolder {
            TextView tv_name;
            TextView tv_time;
            ImageView iv_delete;
            ImageView iv_edit;
            TextView txtMessage;
            ImageView iv_letter;
            TextView tv_mode;
            ImageView iv_time;
        }
    }

}
