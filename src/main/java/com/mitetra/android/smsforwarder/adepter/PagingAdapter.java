/*
 * Keeps a list read in pages and lets subclasses draw its real rows, while this class draws a
 * loading row for a trailing null entry. When the list nears its end the screen calls showLoading,
 * which appends the null and asks the listener for the next page. The screen then calls
 * dismissLoading, addItemMore with the new page, and setMore to say whether another page may be
 * requested. addAll replaces the whole list, for the first page or a reload.
 */
package com.mitetra.android.smsforwarder.adepter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.smsforwarder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list read a page at a time, shared by the forwarding and the blocked history. A null entry at
 * the end is the loading row shown while the next page is read; subclasses bind the real rows.
 */
public abstract class PagingAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_ITEM = 1;
    private static final int VIEW_LOADING = 0;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    protected final Context mContext;
    private final OnLoadMoreListener onLoadMoreListener;
    protected final List<T> itemList = new ArrayList<>();
    /**
     * Keeps showLoading from requesting twice: showLoading clears this flag and only setMore sets
     * it again.
     */
    private boolean canLoadMore = true;

    protected PagingAdapter(Context context, OnLoadMoreListener onLoadMoreListener) {
        this.mContext = context;
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Adds the loading row and asks for the next page, once until setMore(true) allows it again.
     */
    public void showLoading() {
        if (canLoadMore && onLoadMoreListener != null) {
            canLoadMore = false;
            // Posted to the main looper, so the insert and the listener call run on the main
            // thread after the current work, even when called from a scroll callback.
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
        // Removes only a trailing null, so a call with no loading row shown leaves the data
        // untouched.
        if (!itemList.isEmpty() && itemList.get(itemList.size() - 1) == null) {
            itemList.remove(itemList.size() - 1);
            // After the removal the size equals the old last index. For example, 11 entries with
            // the null at 10 become 10, and position 10 is reported removed.
            notifyItemRemoved(itemList.size());
        }
    }

    public void setMore(boolean isMore) {
        this.canLoadMore = isMore;
    }

    public void addAll(List<T> list) {
        itemList.clear();
        itemList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current last entry, so dismissLoading must come first, or the null stays
     * mid-list and keeps showing as a loading row.
     */
    public void addItemMore(List<T> list) {
        int start = itemList.size();
        itemList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** The holder of one real row, inflated into parent. */
    protected abstract RecyclerView.ViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent);

    /** Fills one real row. */
    protected abstract void onBindItem(RecyclerView.ViewHolder holder, T item);

    @Override
    public int getItemViewType(int position) {
        // The null marker alone selects the loading row, so onBindItem is never handed a null
        // item.
        return itemList.get(position) != null ? VIEW_ITEM : VIEW_LOADING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_ITEM) {
            return onCreateItemHolder(inflater, parent);
        }
        return new LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof LoadingViewHolder)) {
            onBindItem(holder, itemList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(View view) {
            super(view);
        }
    }
}
