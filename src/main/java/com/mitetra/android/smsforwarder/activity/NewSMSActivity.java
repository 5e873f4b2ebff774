package com.mitetra.android.smsforwarder.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.receiver.SmsStatusSentReceiver;
import com.mitetra.android.smsforwarder.utils.Utils;

import java.util.ArrayList;

/**
 * Composes an SMS to a number typed by the user; a forwarded text arrives in "forwardText". The
 * message is written to the sent box and handed to SmsManager as ChatActivity does.
 */
public class NewSMSActivity extends BaseActivity {

    private static final int SMS_PERMISSION_REQUEST_CODE = 13;
    Toolbar mToolbar;
    EditText et_number, et_message;
    ImageButton btn_send;

    @Override
    protected int setLayout() {
        return R.layout.activity_new_sms;
    }

    @Override
    protected void initComponents() {
        mToolbar = findViewById(R.id.toolbar);
        et_number = findViewById(R.id.et_number);
        et_message = findViewById(R.id.et_message);
        btn_send = findViewById(R.id.btn_send);
    }

    @Override
    protected void prepareView() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.chat_new_message);
        if (getIntent().hasExtra("forwardText")) {
            et_message.setText(getIntent().getStringExtra("forwardText"));
        }
    }

    @Override
    protected void setActionListener() {
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = et_number.getText().toString().trim();
                String message = et_message.getText().toString();
                if (number.isEmpty() || message.isEmpty()) {
                    Toast.makeText(NewSMSActivity.this, R.string.new_sms_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ContextCompat.checkSelfPermission(NewSMSActivity.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(NewSMSActivity.this, new String[]{Manifest.permission.SEND_SMS}, SMS_PERMISSION_REQUEST_CODE);
                    return;
                }
                sendSMS(number, message);
                finish();
                Utils.finishFromLeftToRight(NewSMSActivity.this);
            }
        });
    }

    private void sendSMS(String number, String message) {
        ContentValues values = new ContentValues();
        values.put(ChatActivity.TYPE, 2);
        values.put("body", message);
        values.put("read", 1);
        values.put("address", number);
        Uri uri = null;
        try {
            uri = getContentResolver().insert(ChatActivity.URI_SENT, values);
        } catch (RuntimeException e) {
            // without write access to the provider the message is still sent
        }
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> parts = smsManager.divideMessage(message);
        ArrayList<PendingIntent> sentIntents = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            sentIntents.add(PendingIntent.getBroadcast(this, 0,
                    new Intent(ChatActivity.MESSAGE_SENT_ACTION, uri, this, SmsStatusSentReceiver.class),
                    PendingIntent.FLAG_IMMUTABLE));
        }
        smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, null);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        Utils.finishFromLeftToRight(this);
        return true;
    }
}
