package com.mitetra.android.smsforwarder.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.model.forwardModel;

import java.util.List;

/**
 * The conversations a text can be forwarded to: name and number of each.
 */
public class ForwardAdapter extends ArrayAdapter<forwardModel> {

    private final int resource;

    public ForwardAdapter(Context context, int resource, List<forwardModel> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        forwardModel item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_forward_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_forward_phone)).setText(item.getPhone());
        return convertView;
    }
}
