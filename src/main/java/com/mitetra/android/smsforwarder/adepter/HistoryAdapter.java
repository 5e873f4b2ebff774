/*
 * Shows the forwarding history as a paged list, one row per queued message with its sender,
 * target, body, send time and kind. PagingAdapter owns the list, the loading row and the page
 * requests. This subclass only inflates the row layout and fills each row from an OutQueueModel,
 * showing the email address or the forward number depending on the entry's type.
 */
package com.mitetra.android.smsforwarder.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.model.OutQueueModel;

/**
 * The forwarding history, one row per out_queue entry, read a page at a time (PagingAdapter).
 */
public class HistoryAdapter extends PagingAdapter<OutQueueModel> {

    public HistoryAdapter(Context context, OnLoadMoreListener onLoadMoreListener) {
        super(context, onLoadMoreListener);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new HistoryViewHolder(inflater.inflate(R.layout.history_list_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, OutQueueModel model) {
        HistoryViewHolder row = (HistoryViewHolder) holder;
        // The literal is the receiver of equalsIgnoreCase, so a null type counts as not mail and
        // the row shows as SMS with the forward number.
        boolean mail = "mail".equalsIgnoreCase(model.getEmail_type());
        row.sender.setText(mContext.getString(R.string.history_from, model.getSender()));
        row.forwardTo.setText(mContext.getString(R.string.history_to, mail ? model.getEmail_to() : model.getForwardTo()));
        row.body.setText(model.getSMSBody());
        row.date.setText(model.getSentDateTime());
        row.type.setText(mail ? R.string.email : R.string.sms);
    }

    /**
     * Holds the five text views of one row, found once when the holder is created so each bind
     * does not search the layout again.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        final TextView sender, forwardTo, body, date, type;

        HistoryViewHolder(View view) {
            super(view);
            sender = view.findViewById(R.id.tv_history_sender);
            forwardTo = view.findViewById(R.id.tv_history_forward_to);
            body = view.findViewById(R.id.tv_history_body);
            date = view.findViewById(R.id.tv_history_date);
            type = view.findViewById(R.id.tv_history_type);
        }
    }
}
