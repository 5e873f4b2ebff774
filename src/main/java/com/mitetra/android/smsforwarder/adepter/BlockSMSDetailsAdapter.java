package com.mitetra.android.smsforwarder.adepter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.model.BlockSmsDetails;
import com.mitetra.android.smsforwarder.utils.Logger;

/**
 * The blocked history, one row per block_sms_details entry, read a page at a time (PagingAdapter).
 */
public class BlockSMSDetailsAdapter extends PagingAdapter<BlockSmsDetails> {

    public BlockSMSDetailsAdapter(Context context, OnLoadMoreListener onLoadMoreListener) {
        super(context, onLoadMoreListener);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new BlockViewHolder(inflater.inflate(R.layout.block_sms_details_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, BlockSmsDetails model) {
        BlockViewHolder row = (BlockViewHolder) holder;
        row.sender.setText(mContext.getString(R.string.history_from, model.getSender()));
        row.body.setText(model.getSMSBody());
        // BlockSMSReceiver stores the date as Date.toString() text.
        row.date.setText(Logger.NewDateFormat(model.getSMSDateTime()));
    }

    static class BlockViewHolder extends RecyclerView.ViewHolder {
        final TextView sender, body, date;

        BlockViewHolder(View view) {
            super(view);
            sender = view.findViewById(R.id.tv_block_sender);
            body = view.findViewById(R.id.tv_block_body);
            date = view.findViewById(R.id.tv_block_date);
        }
    }
}
