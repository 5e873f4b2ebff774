/*
 * Shows a list of blocked SMS read from DatabaseHandler: every blocked message when the launching
 * intent's "Flag" extra is "AllHistory", otherwise only those of the rule whose id came in the
 * "id" extra. loadData runs on every resume and after a swipe refresh; it resets the offset and
 * fills BlockSMSDetailsAdapter with the first page. Scrolling near the end makes the adapter show
 * its loading row, and onLoadMore, which is given to the adapter as its listener, fetches the next
 * page on a background thread. blockSmsDetailsList and TotalCount are shared by both paths and
 * guarded by the activity's monitor. An IronSource banner fills the footer unless the "smsSuccess"
 * preference reads "success".
 */
package com.mitetra.android.smsforwarder.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ironsource.mediationsdk.IronSource;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.adepter.BlockSMSDetailsAdapter;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.fragment.HistoryFragment;
import com.mitetra.android.smsforwarder.model.BlockSmsDetails;
import com.mitetra.android.smsforwarder.utils.IronSourceBannerAds;
import com.mitetra.android.smsforwarder.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BlockListHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BlockSMSDetailsAdapter.OnLoadMoreListener {
    private RecyclerView mBlockHistoryView;
    private TextView mEmpty;
    public RecyclerView.LayoutManager mLayoutManager;
    private View view;
    private DatabaseHandler mDatabase;
    /**
     * Rows loaded so far. loadData replaces this with the list the database returns, and
     * onLoadMore appends each later page to that list.
     */
    List<BlockSmsDetails> blockSmsDetailsList = new ArrayList<>();
    private static HistoryFragment mInstance;
    private Toolbar mToolbar;
    BlockSMSDetailsAdapter mAdapter = null;
    SwipeRefreshLayout swipeRefresh;
    private FrameLayout mBannerParentLayout;
    /**
     * Rule whose blocked SMS are listed when Flag isn't "AllHistory". It is 0 if the intent had no
     * "id" extra.
     */
    int ruleId;
    private String Flag = "";
    SharedPreferences mPreferences;
    IronSourceBannerAds ironSourceBannerAds;
    /**
     * Offset handed to the database queries. It is 0 for the first page, then 10, 20 and so on,
     * because onLoadMore adds 10 before each fetch.
     */
    int TotalCount = 0;
    @Override
    protected int setLayout() {
        return R.layout.activity_block_list_history;
    }

    @Override
    protected void initComponents() {

        ironSourceBannerAds = new IronSourceBannerAds(this);
        mDatabase = new DatabaseHandler(getApplicationContext());
        mBannerParentLayout = findViewById(R.id.banner_footer);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mBlockHistoryView = (RecyclerView) findViewById(R.id.b_rv_ruleList);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mBlockHistoryView.setLayoutManager(mLayoutManager);
        mBlockHistoryView.setHasFixedSize(true);
        mEmpty = (TextView) findViewById(R.id.txt_empty);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);



        Intent intent = getIntent();
        ruleId = intent.getIntExtra("id", 0);
         // A missing extra leaves Flag null. Every comparison puts the constant first, so null
         // simply selects the per-rule query.
         Flag = intent.getStringExtra("Flag");

        mToolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        mToolbar.setTitle(R.string.block_sms_details);

    }

    @Override
    protected void prepareView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mBlockHistoryView.setLayoutManager(mLayoutManager);
        // The activity is passed to the adapter as its OnLoadMoreListener, which is how onLoadMore
        // gets connected to the list.
        mAdapter = new BlockSMSDetailsAdapter(getApplicationContext(), this);
        mBlockHistoryView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setActionListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Plays the left-to-right exit transition after finishing, as onBackPressed does.
                Utils.finishFromLeftToRight(BlockListHistoryActivity.this);
            }
        });

        swipeRefresh.setOnRefreshListener(this);

        mBlockHistoryView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Only downward scrolls (positive dy) can bring up the loading row.
                if (dy > 0)
                {
                    //check for scroll down
                    int pastVisiblesItems = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    int lastIndex = mAdapter.getItemCount() - 1;
                    // show the loading row once the second-to-last item is fully visible
                    if (pastVisiblesItems == lastIndex - 1) {
                        mAdapter.showLoading();
                    }
                }
            }
        });

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.finishFromLeftToRight(BlockListHistoryActivity.this);
    }

    @Override
    public void onResume() {
        // Reloading here restarts paging from offset 0 each time the screen comes back to the
        // front.
        loadData();
        String sms = mPreferences.getString("smsSuccess", "");
        // An empty value shows the banner, "success" hides the whole footer, and any other value
        // leaves the footer untouched.
        if (sms.equals("")) {
            BannerAdds();
        }else  if (sms.equals("success")) {
            mBannerParentLayout.setVisibility(View.GONE);
        }

        super.onResume();
        IronSource.onResume(this);

    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onLoadMore() {
        Log.d("MainActivity_", "onLoadMore");
        new AsyncTask<Void, Void, List<BlockSmsDetails>>() {
            @Override
            protected List<BlockSmsDetails> doInBackground(Void... params) {
                List<BlockSmsDetails> list = new ArrayList<>();
                // loadData clears and refills the list and TotalCount on the main thread, so both
                // are read and changed here under the same lock.
                synchronized (BlockListHistoryActivity.this) {
                    // For example, if the adapter reports 11 items, start is 10; after a first
                    // page of 10 rows the list grows to 20, and the loop below copies indices 10
                    // to 19, which are just the rows this call appended.
                    int start = mAdapter.getItemCount() - 1;
                    TotalCount = TotalCount + 10;
                    if("AllHistory".equals(Flag)){
                        // The query uses the new offset, so each call adds the page that follows
                        // the rows already held.
                        blockSmsDetailsList.addAll(mDatabase.getBlockAllSMSList(TotalCount));
                    } else {
                        blockSmsDetailsList.addAll(mDatabase.getBlockSMSList(TotalCount, ruleId));
                    }
                    Log.e("Print Calllist size", "-->" + blockSmsDetailsList.size());
                    Log.e("Print Start", "--->" + start + "Print End" + start + "itemlist Size" + blockSmsDetailsList.size());
                    // Nothing is copied once start reaches the number of blocked SMS; the adapter
                    // then gets an empty list.
                    if (start < mDatabase.getBlockAllSMSListWithoutOffset().size()) {
                        for (int i = start; i < blockSmsDetailsList.size(); i++) {
                            BlockSmsDetails data = new BlockSmsDetails(blockSmsDetailsList.get(i).getBlockSMSID(),blockSmsDetailsList.get(i).getSMSDateTime(),blockSmsDetailsList.get(i).getSender(),blockSmsDetailsList.get(i).getSMSBody(),blockSmsDetailsList.get(i).getPDU(),blockSmsDetailsList.get(i).getMatchedRuleID(),blockSmsDetailsList.get(i).getMsg_id());
                            list.add(data);
                        }
                    }
                }
                try {
                    // The pause comes after the lock is released, so a loadData on the main thread
                    // waits only for the query and copy, not for this delay.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<BlockSmsDetails> list) {
                super.onPostExecute(list);
                mAdapter.dismissLoading();
                mAdapter.addItemMore(list);
                // Turns loading back on while pages still bring rows, so the next scroll to the end
                // can ask for another one; loadData turns it on again.
                mAdapter.setMore(!list.isEmpty());
            }
        }.execute();
    }
    /**
     * Shares the activity's monitor with onLoadMore's background block, so a reset can't
     * interleave with a page being appended. If mAdapter or a view is still null, the
     * NullPointerException is caught and printed, which leaves the list cleared and nothing shown.
     */
    public synchronized void loadData() {
        try {
            blockSmsDetailsList.clear();
            TotalCount = 0;
            // Turns paging back on, which undoes a setMore(false) left by an earlier empty page.
            mAdapter.setMore(true);
            if("AllHistory".equals(Flag)){
                blockSmsDetailsList = mDatabase.getBlockAllSMSList(TotalCount);
            } else {
                blockSmsDetailsList = mDatabase.getBlockSMSList(TotalCount, ruleId);
            }
            Log.e("json11","->"+blockSmsDetailsList.size());
            // With no rows, both the list and the swipe layout are hidden and the empty text is
            // shown. Because pull-to-refresh is gone too, only a later resume reloads from this
            // state.
            if (blockSmsDetailsList.isEmpty()) {
                mBlockHistoryView.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
                mEmpty.setText(getString(R.string.Empty_history));
            } else {
                mBlockHistoryView.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                mAdapter.addAll(blockSmsDetailsList);
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }
    @Override
    public void onRefresh() {
        // The 500 ms delay keeps the spinner visible briefly before it is stopped and the first
        // page is reloaded on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                loadData();
            }
        }, 500);
    }

    @Override
    public void onPause() {
        IronSource.onPause(this);
        super.onPause();
        // The banner is destroyed on both pause and stop. onResume builds a new one through
        // BannerAdds when the preference is empty.
        ironSourceBannerAds.destroyAndDetachBanner();
    }


    @Override
    protected void onStop() {
        super.onStop();
        ironSourceBannerAds.destroyAndDetachBanner();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void BannerAdds() {
        // Places the IronSource banner into the footer layout found in initComponents.
        ironSourceBannerAds.initUi(mBannerParentLayout,"");
    }
}
