/*
 * Shows forwarded-message history from the local database in a paged RecyclerView with
 * pull-to-refresh. onCreateView finds the views, attaches a HistoryAdapter that gets this fragment
 * as its load-more listener, and then loadData fills it with the first batch; onResume and
 * onRefresh call loadData again, which resets paging to the start. onLoadMore raises TotalCount by
 * 10 on a background thread, appends the newly read rows to RuleList and hands the rows from the
 * adapter's position onward to the adapter on the main thread. RuleList and TotalCount are shared
 * by both paths, so each reads and changes them under the fragment's monitor. A static instance
 * handle is set in onCreateView and cleared in onDestroy.
 */
package com.mitetra.android.smsforwarder.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.adepter.HistoryAdapter;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.OutQueueModel;
import com.mitetra.android.smsforwarder.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, HistoryAdapter.OnLoadMoreListener {

    /**
     * Rows read so far: loadData swaps in a fresh list from the database, and onLoadMore appends
     * each later batch to it.
     */
    List<OutQueueModel> RuleList = new ArrayList<>();
    private RecyclerView mHistoryView;
    private TextView mEmpty;
    private View view;
    private DatabaseHandler mDatabase;
    public RecyclerView.LayoutManager mLayoutManager;
    SharedPreferences mPreferences;
    String success;
    HistoryAdapter mAdapter = null;
    /**
     * Holds the fragment from onCreateView until onDestroy; at any other time getmInstanceFragment
     * returns null.
     */
    private static HistoryFragment mInstance;
    SwipeRefreshLayout swipeRefresh;
    /**
     * The argument passed to GetOutQueueList: loadData sets it to 0, and each onLoadMore adds 10
     * before reading.
     */
    int TotalCount = 0;

    public HistoryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initComponents needs the inflated view, and loadData calls mAdapter,
        // so prepareView must run before it. Otherwise the NullPointerException is swallowed by
        // loadData's catch and the list stays empty.
        view = inflater.inflate(R.layout.fragment_history, container, false);
        mInstance = this;
        initComponents();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        success = mPreferences.getString("smsSuccess", "");

        prepareView();
        setActionListener();
        loadData();
        return view;
    }

    private void initComponents() {
        mDatabase = new DatabaseHandler(getActivity());
        mHistoryView = view.findViewById(R.id.rv_ruleList);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mHistoryView.setLayoutManager(mLayoutManager);
        mHistoryView.setHasFixedSize(true);
        mEmpty = view.findViewById(R.id.txt_empty);
    }

    private void prepareView() {
        // This manager replaces the one set in initComponents. The scroll listener reads the
        // attached manager from the RecyclerView, so it gets this one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mHistoryView.setLayoutManager(layoutManager);

        // Passing this registers the fragment as the adapter's OnLoadMoreListener, which routes
        // load-more requests to onLoadMore.
        mAdapter = new HistoryAdapter(getActivity(), this);
        mHistoryView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    private void setActionListener() {
        swipeRefresh.setOnRefreshListener(this);
        mHistoryView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The trigger position is two below the adapter count: with 12 items, scrolling
                // down until position 10 is the last fully visible one calls showLoading. It fires
                // only on downward scrolls (dy > 0) and only when the position equals that value
                // exactly.
                int totalItem = mAdapter.getItemCount() - 2;
                int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();
                if (dy > 0) {
                    if (lastItem == totalItem) {
                        mAdapter.showLoading();
                    }
                }

            }
        });
    }

    public static HistoryFragment getmInstanceFragment() {
        return mInstance;
    }

    @Override
    public void onResume() {
        // Reloads from the first batch on every resume, so any pages added by scrolling are
        // dropped and paging starts again.
        loadData();
        Logger.isAppInForeground = true;
        super.onResume();
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onLoadMore() {
        Log.d("MainActivity_", "onLoadMore");
        // The database read and list copy run off the main thread; the adapter is touched only in
        // onPostExecute, on the main thread.
        new AsyncTask<Void, Void, List<OutQueueModel>>() {
            @Override
            protected List<OutQueueModel> doInBackground(Void... voids) {
                List<OutQueueModel> itemList = new ArrayList<>();
                // loadData clears and refills RuleList and TotalCount on the main thread, so both
                // are read and changed here under the same lock.
                synchronized (HistoryFragment.this) {
                    // The first RuleList index to copy is one less than the adapter count. With 11
                    // adapter items, copying starts at index 10.
                    int start = mAdapter.getItemCount() - 1;
                    TotalCount = TotalCount + 10;
                    RuleList.addAll(mDatabase.GetOutQueueList(TotalCount));
                    Log.e("Print Calllist size", "-->" + RuleList.size());
                    int end = start;
                    Log.e("Print Start", "--->" + start + "Print End" + end + "itemlist Size" + RuleList.size());
                    // Rows are copied only while start is below the total transaction count. For
                    // example, with RuleList at 20 rows and start at 10, indices 10 through 19
                    // become the new page.
                    if (start < mDatabase.getTotalTransaction().size()) {
                        for (int i = start; i < RuleList.size(); i++) {
                            // Each copied row is a new OutQueueModel built from the same fourteen
                            // getters, so the adapter receives objects separate from those in
                            // RuleList.
                            OutQueueModel outQueueModel = new OutQueueModel(RuleList.get(i).getRuleId(),
                                    RuleList.get(i).getInsertDateTime(),
                                    RuleList.get(i).getMonth(),
                                    RuleList.get(i).getYear(),
                                    RuleList.get(i).getSIMNumber(),
                                    RuleList.get(i).getSender(),
                                    RuleList.get(i).getForwardTo(),
                                    RuleList.get(i).getSMSBody(),
                                    RuleList.get(i).getSentDateTime(),
                                    RuleList.get(i).getEmail_from(),
                                    RuleList.get(i).getEmail_to(),
                                    RuleList.get(i).getEmail_subject(),
                                    RuleList.get(i).getEmail_body(),
                                    RuleList.get(i).getEmail_type());
                            itemList.add(outQueueModel);
                        }

                    }
                }
                // The pause happens outside the lock, so loadData is not blocked while it runs. It
                // keeps the loading row on screen for at least half a second.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return itemList;
            }

            @Override
            protected void onPostExecute(List<OutQueueModel> outQueueModels) {
                super.onPostExecute(outQueueModels);
                // The loading row is removed before the new items are appended, so it does not sit
                // between the old items and the new page.
                mAdapter.dismissLoading();
                mAdapter.addItemMore(outQueueModels);
                // An empty page was the last one; loadData turns loading on again.
                mAdapter.setMore(!outQueueModels.isEmpty());
            }
        }.execute();
    }

    /**
     * Synchronized so that the reset of RuleList and TotalCount cannot interleave with the
     * background block in onLoadMore. It also calls setMore(true), so paging resumes after an
     * earlier empty batch.
     */
    public synchronized void loadData() {
        try {
            RuleList.clear();
            TotalCount=0;
            mAdapter.setMore(true);
            RuleList = mDatabase.GetOutQueueList(TotalCount);
            Log.e("json11", "->" + RuleList.size());

            // With no rows, the list and the SwipeRefreshLayout are both hidden, so
            // pull-to-refresh is unavailable until loadData runs again from onResume.
            if (RuleList.isEmpty()) {
                mHistoryView.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
                mEmpty.setText(getString(R.string.Empty_history));
            } else {
                mHistoryView.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                mAdapter.addAll(RuleList);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // After a 500 ms delay on the main thread, the spinner is stopped and then the data is
        // reloaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                loadData();
            }
        }, 500);
    }

    public void BannerAdds() {
    }


    @Override
    public void onPause() {
        // The flag stays true while paused; only onDestroy sets it to false.
        Logger.isAppInForeground = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.isAppInForeground = false;
        // Clearing the static handle lets the destroyed fragment be collected, and callers of
        // getmInstanceFragment see null.
        mInstance = null;
        super.onDestroy();
    }
}
