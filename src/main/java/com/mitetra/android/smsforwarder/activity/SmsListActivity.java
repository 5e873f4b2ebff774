/*
 * Lists scheduled SMS entries from DatabaseHandler's cursor through a SimpleCursorAdapter inside a
 * ListActivity. Each resume builds a new adapter on a new cursor and closes the cursor of the
 * adapter it replaces. The add button and row taps open AddScheduleSMSActivity for a result; a row
 * tap passes the row id as INTENT_SMS_ID. onActivityResult maps result codes to toasts, and a
 * ViewBinder builds the custom text for the time field.
 */
package com.mitetra.android.smsforwarder.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;

public class SmsListActivity extends ListActivity {
    /**
     * Shared by every launch of the form; onActivityResult only reacts to results that carry this
     * code.
     */
    private static final int REQUEST_CODE = 1;
    ListView listView;
    private DatabaseHandler databaseHandler;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED (0) shows nothing. Code 1 gives the scheduled toast and 2 the
        // unscheduled toast; any other code, for example 3, keeps error_generic.
        if (REQUEST_CODE == requestCode && resultCode != RESULT_CANCELED) {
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

    /**
     * Called when the activity resumes into the foreground.
     *
     * Reloads the scheduled SMS messages into the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter on a fresh cursor is built on each resume, so edits made in the form
        // appear on return; the cursor of the adapter it replaces is closed.
        SimpleCursorAdapter shown = (SimpleCursorAdapter) listView.getAdapter();
        listView.setAdapter(getSmsListAdapter());
        if (shown != null) {
            shown.getCursor().close();
        }


    }

    /**
     * Called when the activity is created for the first time.
     *
     * Initializes the views in the layout.
     *
     * @param savedInstanceState Default.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sms_list);
        databaseHandler = new DatabaseHandler(this);

        FloatingActionButton addButton = findViewById(R.id.fab);
        listView = (ListView) findViewById(R.id.lv_addSMS);
        // listView ends up as the ListActivity's own list view, the one that both the adapter and
        // the item click listener use.
        listView =getListView();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), AddScheduleSMSActivity.class), REQUEST_CODE);
            }
        });
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), AddScheduleSMSActivity.class);
                intent.putExtra("INTENT_SMS_ID", id);
                // The row id is also shown in a long toast before the form opens.
                Toast.makeText(SmsListActivity.this, "id "+id,Toast.LENGTH_LONG).show();
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    public void gotoNextActivity(View v) {
        startActivityForResult(new Intent(getApplicationContext(), AddScheduleSMSActivity.class), REQUEST_CODE);
    }

    /**
     * Creates the schedule SMS message list adapter.
     *
     * @return The populated adapter.
     */
    private SimpleCursorAdapter getSmsListAdapter() {
        // columns to retrieve from database
        String[] from = new String[]{
                "message",
                "recipientName",
        };

        // UI components that will be populated in the list
        int[] to = new int[]{
                R.id.tv_s_name,
                R.id.tv_s_time
        };

        // The two arrays are paired by index: "message" goes to tv_s_name and "recipientName" goes
        // to tv_s_time. CursorAdapter requires the cursor to have an _id column.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(
                this,
                R.layout.sms_schedul_layout,
                databaseHandler.getCursor(),
                from,
                to
        );

        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                TextView infoTextView = (TextView) view;

                if (infoTextView.getId() == R.id.tv_s_time) {
                    String recipientName = cursor.getString(cursor.getColumnIndex("recipientName"));
                    String recipientNumber = cursor.getString(cursor.getColumnIndex("recipientNumber"));
                    // Fall back to the number when no name is stored
                    if (recipientName.length() <= 0) {
                        recipientName = recipientNumber;
                    }
                    // Statuses other than PENDING, SENT and DELIVERED show the failed label.
                    String status = cursor.getString(cursor.getColumnIndex("status"));
                    switch (status) {
                        case "PENDING":
                            status = getString(R.string.list_status_pending);
                            break;

                        case "SENT":
                            status = getString(R.string.list_status_sent);
                            break;

                        case "DELIVERED":
                            status = getString(R.string.list_status_delivered);
                            break;

                        default:
                            status = getString(R.string.list_status_failed);
                            break;
                    }
                    // The three parts are joined with no separator: name (or number), then the
                    // formatted scheduled date and time, then the status label.
                    infoTextView.setText(recipientName + DateUtils.formatDateTime(SmsListActivity.this,
                            cursor.getLong(cursor.getColumnIndex("datetimeScheduled")),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE) + status);
                    return true;
                }

                return false;
            }
        });

        return adapter;
    }

    /**
     * Formats the SMS message text and returns it with other data.
     *
     * @param cursor The cursor pointing to the SMS message.
     * @return The formatted SMS info string.
     */
   private String getFormattedSmsInfo(Cursor cursor)
    {

        // Uses the name when it is non-empty and the number otherwise, and maps the status the
        // same way the binder does.
        String recipientName = cursor.getString(cursor.getColumnIndex("recipientName"));
        String recipientNumber = cursor.getString(cursor.getColumnIndex("recipientNumber"));
        int nameLen=recipientName.length();
        if (nameLen > 0)
        {
            recipientNumber = recipientName;
        }
        String status=cursor.getString(cursor.getColumnIndex("status"));
        switch (status)
        {
            case "PENDING":
                status=getString(R.string.list_status_pending);
                break;

            case "SENT":
                status=getString(R.string.list_status_sent);
                break;

            case "DELIVERED":
                status=getString(R.string.list_status_delivered);
                break;

            default:
                status=getString(R.string.list_status_failed);
                break;
        }

        Long datetimeScheduled = cursor.getLong(cursor.getColumnIndex("datetimeScheduled"));
        // Fills list_sms_info_template in the order status, recipient, formatted scheduled date
        // and time.
        return getString(R.string.list_sms_info_template, status, recipientNumber,DateUtils.formatDateTime(this, datetimeScheduled, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
    }
}
