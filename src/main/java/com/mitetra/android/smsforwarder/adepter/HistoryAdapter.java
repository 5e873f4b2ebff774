package com.mitetra.android.smsforwarder.adepter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.model.OutQueueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The forwarding history, one row per out_queue entry. A null entry at the end is the loading
 * row shown while the next page is read.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_ITEM = 1;
    private static final int VIEW_LOADING = 0;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final Context mContext;
    private final OnLoadMoreListener onLoadMoreListener;
    private final List<OutQueueModel> itemList = new ArrayList<>();
    private boolean isMoreLoading = true;

    public HistoryAdapter(Context context, OnLoadMoreListener onLoadMoreListener) {
        this.mContext = context;
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Adds the loading row and asks for the next page, once until setMore(true) allows it again.
     */
    public void showLoading() {
        if (isMoreLoading && onLoadMoreListener != null) {
            isMoreLoading = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    itemList.add(null);
                    notifyItemInserted(itemList.size() - 1);
                    onLoadMoreListener.onLoadMore();
                }
            });
        }
    }

    public void dismissLoading() {
        if (!itemList.isEmpty() && itemList.get(itemList.size() - 1) == null) {
            itemList.remove(itemList.size() - 1);
            notifyItemRemoved(itemList.size());
        }
    }

    public void setMore(boolean isMore) {
        this.isMoreLoading = isMore;
    }

    public void addAll(List<OutQueueModel> list) {
        itemList.clear();
        itemList.addAll(list);
        notifyDataSetChanged();
    }

    public void addItemMore(List<OutQueueModel> list) {
        int start = itemList.size();
        itemList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public int getItemViewType(int position) {
        return itemList.get(position) != null ? VIEW_ITEM : VIEW_LOADING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_ITEM) {
            return new HistoryViewHolder(inflater.inflate(R.layout.history_list_item, parent, false));
        }
        return new LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof HistoryViewHolder)) {
            return;
        }
        OutQueueModel model = itemList.get(position);
        HistoryViewHolder row = (HistoryViewHolder) holder;
        boolean mail = "mail".equalsIgnoreCase(model.getEmail_type());
        row.sender.setText(mContext.getString(R.string.history_from, model.getSender()));
        row.forwardTo.setText(mContext.getString(R.string.history_to, mail ? model.getEmail_to() : model.getForwardTo()));
        row.body.setText(model.getSMSBody());
        row.date.setText(model.getSentDateTime());
        row.type.setText(mail ? R.string.email : R.string.sms);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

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

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(View view) {
            super(view);
        }
    }
}
