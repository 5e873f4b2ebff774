/*
 * Lists the quick replies of the fake incoming-call screen, one text row per list entry showing
 * its name field. The list is kept by reference, not copied, so the count and the rows follow
 * whatever the caller puts in it. The adapter must still be notified of changes before they
 * appear.
 */
package com.mitetra.android.smsforwarder.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.model.RecyclerViewData;

import java.util.List;

/**
 * The quick replies of the fake incoming-call screen, one text row each.
 */
public class MotoGRecyclerViewAdapter extends RecyclerView.Adapter<MotoGRecyclerViewAdapter.MessageViewHolder> {

    private final Context mContext;
    private final List<RecyclerViewData> data_list;

    public MotoGRecyclerViewAdapter(Context context, List<RecyclerViewData> data_list) {
        this.mContext = context;
        this.data_list = data_list;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.moto_g_message_item, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
        // RecyclerView passes a position below getItemCount, which is the list size, so the get
        // stays in range.
        holder.message.setText(data_list.get(position).name);
    }

    @Override
    public int getItemCount() {
        return data_list.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final TextView message;

        MessageViewHolder(View view) {
            super(view);
            message = view.findViewById(R.id.tv_call_message);
        }
    }
}
