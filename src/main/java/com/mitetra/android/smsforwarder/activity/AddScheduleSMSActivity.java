/*
 * initComponents loads the row named by the id, or starts a new SmsModel. prepareView hands that
 * one object to every field builder along with its view. The date row and repeat label views that
 * two builders return are passed on to BuilderSpinner, so it must be built after them. save checks
 * the recipients and the text, stores the message through DatabaseHandler and hands it to
 * Scheduler. The form therefore shares a single SmsModel: whatever the builders and the SIM dialog
 * set on it is what save stores.
 */
package com.mitetra.android.smsforwarder.activity;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.ex.chips.RecipientEditTextView;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.ScheduleSMS.Scheduler;
import com.mitetra.android.smsforwarder.ScheduleSMS.view.BuildSimName;
import com.mitetra.android.smsforwarder.ScheduleSMS.view.BuilderContact;
import com.mitetra.android.smsforwarder.ScheduleSMS.view.BuilderDate;
import com.mitetra.android.smsforwarder.ScheduleSMS.view.BuilderDateImage;
import com.mitetra.android.smsforwarder.ScheduleSMS.view.BuilderRepeatText;
import com.mitetra.android.smsforwarder.ScheduleSMS.view.BuilderSimCard;
import com.mitetra.android.smsforwarder.ScheduleSMS.view.BuilderSpinner;
import com.mitetra.android.smsforwarder.ScheduleSMS.view.BuilderTime;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.SmsModel;
import com.mitetra.android.smsforwarder.utils.Logger;
import com.mitetra.android.smsforwarder.utils.TelephonyInfo;
import com.mitetra.android.smsforwarder.utils.Utils;

/**
 * Form for a scheduled SMS: a new one, or with the long extra "INTENT_SMS_ID" the stored one to
 * edit. Saving stores the message as pending, sets its alarm and returns result 1 (scheduled).
 */
public class AddScheduleSMSActivity extends BaseActivity {

    private Toolbar mToolbar;
    private RecipientEditTextView mContact;
    private EditText mMessage;
    private EditText mDate;
    private EditText mTime;
    private RelativeLayout mDateLayout;
    private Spinner mRepeat;
    private TextView mRepeatText;
    private LinearLayout mSimLayout;
    private TextView mSimName;
    private Button mSchedule;
    private DatabaseHandler mDatabase;
    /**
     * The one message that every builder and the SIM dialog receive and that save stores. Apart
     * from the text, any value the form sets must be on this object by the time save runs.
     */
    private SmsModel sms;
    /**
     * True when a stored message is edited; the builders then show its values.
     */
    private boolean flag;

    @Override
    protected int setLayout() {
        return R.layout.activity_add_schedule_sms;
    }

    @Override
    protected void initComponents() {
        mToolbar = findViewById(R.id.toolbar);
        mContact = findViewById(R.id.et_contact);
        mMessage = findViewById(R.id.et_message);
        mDate = findViewById(R.id.et_date);
        mTime = findViewById(R.id.et_time);
        mDateLayout = findViewById(R.id.rl_date);
        mRepeat = findViewById(R.id.sp_repeat);
        mRepeatText = findViewById(R.id.tv_repeat);
        mSimLayout = findViewById(R.id.ll_sim);
        mSimName = findViewById(R.id.tv_sim);
        mSchedule = findViewById(R.id.btn_schedule);
        mDatabase = new DatabaseHandler(getApplicationContext());

        // The id defaults to 0 when absent. An id that finds no row also falls back to a new
        // message, so the form opens empty.
        long id = getIntent().getLongExtra("INTENT_SMS_ID", 0L);
        SmsModel stored = id > 0 ? mDatabase.get(id) : null;
        flag = stored != null;
        sms = flag ? stored : new SmsModel();
    }

    @Override
    protected void prepareView() {
        mToolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        mToolbar.setTitle(flag ? R.string.edit_schedule_sms : R.string.schedule_sms);
        mMessage.setText(sms.getMessage());

        new BuilderContact(this).setView(mContact).setSms(sms).setActivity(this).build();
        new BuilderDate(this, flag).setView(mDate).setSms(sms).setActivity(this).build();
        new BuilderTime(this, flag).setView(mTime).setSms(sms).setActivity(this).build();
        RelativeLayout dateImage = (RelativeLayout) new BuilderDateImage().setView(mDateLayout).setSms(sms).setActivity(this).build();
        TextView repeatText = (TextView) new BuilderRepeatText().setView(mRepeatText).setSms(sms).setActivity(this).build();
        // This builder needs the two views returned above, so it has to come after them.
        new BuilderSpinner(this, flag).setDateImage(dateImage).setRepeatText(repeatText)
                .setView(mRepeat).setSms(sms).setActivity(this).build();

        // The SIM choice is offered only when both slots hold a ready SIM.
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);
        // When the row is hidden, sms keeps whatever SIM it already holds.
        if (telephonyInfo.isSIM1Ready() && telephonyInfo.isSIM2Ready()) {
            mSimLayout.setVisibility(View.VISIBLE);
            new BuildSimName(this).setView(mSimName).setSms(sms).setActivity(this).build();
        } else {
            mSimLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setActionListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Utils.finishFromLeftToRight(AddScheduleSMSActivity.this);
            }
        });
        mSimName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSimDialog();
            }
        });
        mSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void showSimDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_sim);
        // A new Dialog and builder are made on every tap. Only sms and the label text carry the
        // choice from one opening to the next.
        new BuilderSimCard(dialog, this, flag, mSimName.getText().toString()).setSimView(mSimName)
                .setView(dialog.findViewById(R.id.rg_sim)).setSms(sms).setActivity(this).build();
        dialog.show();
    }

    private void save() {
        // Recipients are not read from this form; they come from sms. A message of only spaces
        // counts as empty after the trim.
        String message = mMessage.getText().toString().trim();
        // Recipients are checked before the message, so when both are missing only the recipient
        // alert shows.
        if (sms.getRecipientNumber().isEmpty()) {
            Logger.SuccessDialog_alert(getString(R.string.form_validation_recipient), this);
            return;
        }
        if (message.isEmpty()) {
            Logger.SuccessDialog_alert(getString(R.string.form_validation_message), this);
            return;
        }
        sms.setMessage(message);
        // Sets the status back to pending and clears the result, so an edited message that was
        // already sent or failed shows as waiting again.
        sms.setStatus(SmsModel.STATUS_PENDING);
        sms.setResult("");
        // The row is stored before the alarm is set, so SmsSenderReceiver finds it when the alarm
        // fires. An edit keeps its creation time, so Scheduler replaces the old alarm instead of
        // adding a second one.
        mDatabase.save(sms);
        new Scheduler(getApplicationContext()).schedule(sms);
        // Result 1 tells the caller a message was scheduled. Back navigation finishes without
        // setting a result.
        setResult(1);
        finish();
        Utils.finishFromLeftToRight(this);
    }
}
