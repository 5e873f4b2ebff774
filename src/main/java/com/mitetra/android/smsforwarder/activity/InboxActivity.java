package com.mitetra.android.smsforwarder.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The conversations of the SMS provider, newest first: one row per thread with the contact name
 * or number, the newest text and its date. A tap opens the thread in ChatActivity.
 */
public class InboxActivity extends BaseActivity {

    private static final int SMS_PERMISSION_REQUEST_CODE = 11;
    static InboxActivity inst;
    public static boolean active = false;
    ListView listView;
    TextView tv_empty;
    Toolbar mToolbar;
    final ArrayList<HashMap<String, String>> threadList = new ArrayList<>();

    public static InboxActivity instance() {
        return inst;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_inbox;
    }

    @Override
    protected void initComponents() {
        mToolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.listView);
        tv_empty = findViewById(R.id.tv_empty);
    }

    @Override
    protected void prepareView() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_inbox);
        listView.setEmptyView(tv_empty);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            updateInbox();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS,
                    Manifest.permission.READ_CONTACTS}, SMS_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    protected void setActionListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> row = threadList.get(position);
                Intent intent = new Intent(InboxActivity.this, ChatActivity.class);
                intent.putExtra("name", row.get("name"));
                intent.putExtra("address", row.get("phone"));
                intent.putExtra("thread_id", row.get("thread_id"));
                startActivity(intent);
                Utils.startFromRightToLeft(InboxActivity.this);
            }
        });
    }

    /**
     * Reloads the thread list from the provider: the newest message of each thread.
     */
    public void updateInbox() {
        threadList.clear();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            Cursor c = getContentResolver().query(Uri.parse("content://sms"),
                    new String[]{"_id", "thread_id", "address", "body", "type", "date"}, null, null, "date DESC");
            if (c != null) {
                Set<String> threads = new HashSet<>();
                while (c.moveToNext()) {
                    String thread_id = c.getString(1);
                    String phone = c.getString(2);
                    if (phone == null || !threads.add(thread_id)) {
                        continue;
                    }
                    String name = Function.getContactbyPhoneNumber(this, phone);
                    threadList.add(Function.mappingInbox(c.getString(0), thread_id, name, phone, c.getString(3),
                            c.getString(4), c.getString(5), Function.converToTime(c.getString(5))));
                }
                c.close();
            }
        }
        listView.setAdapter(new SimpleAdapter(this, threadList, R.layout.inbox_list_item,
                new String[]{"name", "msg", "time"}, new int[]{R.id.tv_name, R.id.tv_msg, R.id.tv_time}));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == SMS_PERMISSION_REQUEST_CODE) {
            updateInbox();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        Utils.finishFromLeftToRight(this);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
        inst = this;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        updateInbox();
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }
}
