package com.mitetra.android.smsforwarder.adepter;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mitetra.android.smsforwarder.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The messages of one conversation (Function.mappingInbox rows): received ones on the left, sent
 * ones (type "2") on the right. A long press selects the row and tells ChatActivity through the
 * local "custom-message" broadcast; while selecting, each row shows a check box.
 */
public class ChatAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<HashMap<String, String>> data;
    public SparseBooleanArray mCheckStates = new SparseBooleanArray();
    private boolean checkboxVisible = false;

    public ChatAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void showCheckbox() {
        checkboxVisible = true;
        notifyDataSetChanged();
    }

    public void InvisibleCheckbox() {
        checkboxVisible = false;
        mCheckStates.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.chat_list_item, parent, false);
        }
        final HashMap<String, String> row = data.get(position);
        boolean sent = "2".equals(row.get("type"));

        LinearLayout bubble = convertView.findViewById(R.id.bubble);
        TextView tv_msg = convertView.findViewById(R.id.tv_msg);
        TextView tv_time = convertView.findViewById(R.id.tv_time);
        final CheckBox checkBox = convertView.findViewById(R.id.checkbox);

        ((LinearLayout) convertView).setGravity(sent ? Gravity.END : Gravity.START);
        bubble.setBackgroundResource(sent ? R.drawable.chat_sent_background : R.drawable.chat_received_background);
        tv_msg.setText(row.get("msg"));
        tv_time.setText(row.get("time"));

        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(mCheckStates.get(position));
        checkBox.setVisibility(checkboxVisible ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> mCheckStates.put(position, isChecked));

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mCheckStates.put(position, true);
                Intent intent = new Intent("custom-message");
                intent.putExtra("delete_message", row.get("msg"));
                intent.putExtra("longPress", "longClick");
                intent.putExtra("delete_message_id", row.get("_id"));
                intent.putExtra("time", row.get("time"));
                intent.putExtra("name", row.get("name"));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                return true;
            }
        });
        return convertView;
    }
}
