/*
 * Lists seven how-to-use steps, read from string resources, in a RecyclerView under a toolbar
 * whose back arrow closes the screen. prepareView wraps step1 to step7 in FeatureItem objects and
 * passes them to FeatureListAdapter, which numbers each row by its position. As on the add-number
 * screen, onResume looks up the ad view and rebuilds the ads presenter and banner each time.
 */
package com.mitetra.android.smsforwarder.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.utils.Bannerads;
import com.mitetra.android.smsforwarder.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import presenter.ReplyForwardPresenter;

public class HowToUseActivity extends BaseActivity {
    private AdView adView;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private Toolbar toolbar;
    private ReplyForwardPresenter replyForwardPresenter;

    @Override
    protected int setLayout() {
        return R.layout.activity_how_to_use;
    }

    private void initAds() {
        replyForwardPresenter = new ReplyForwardPresenter(this, this);
        new Bannerads(adView);
    }

    @Override
    protected void initComponents() {
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.how_to_use_menu_item);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        recyclerView = findViewById(R.id.recycler_view);
        // A LinearLayoutManager with default settings lays the steps out in a single vertical
        // list.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The item list is set once in prepareView and never changed afterwards.
        recyclerView.setHasFixedSize(true);

    }

    @Override
    protected void prepareView() {
        List<FeatureItem> itemList = new ArrayList<>();
        String step1 = getString(R.string.step1);
        String step2 = getString(R.string.step2);
        String step3 = getString(R.string.step3);
        String step4 = getString(R.string.step4);
        String step5 = getString(R.string.step5);
        String step6 = getString(R.string.step6);
        String step7 = getString(R.string.step7);

        // The order of these adds sets both the order on screen and the number shown on each row.
        itemList.add(new FeatureItem(step1));
        itemList.add(new FeatureItem(step2));
        itemList.add(new FeatureItem(step3));
        itemList.add(new FeatureItem(step4));
        itemList.add(new FeatureItem(step5));
        itemList.add(new FeatureItem(step6));
        itemList.add(new FeatureItem(step7));

        adapter = new FeatureListAdapter(itemList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setActionListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Utils.finishFromLeftToRight(HowToUseActivity.this);
            }
        });
    }


    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utils.finishFromLeftToRight(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView = findViewById(R.id.ad_view);
        initAds();
    }

    /**
     * The adapter is a raw RecyclerView.Adapter with no holder type parameter, so onBindViewHolder
     * has to cast the holder it receives.
     */
    public class FeatureListAdapter extends RecyclerView.Adapter {
        private List<FeatureItem> items;

        public FeatureListAdapter(List<FeatureItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder returns an ItemViewHolder for every view
            // type.
            FeatureListAdapter.ItemViewHolder viewHolder = (FeatureListAdapter.ItemViewHolder) holder;
            bindItem(viewHolder, position);
        }

        public void bindItem(FeatureListAdapter.ItemViewHolder itemViewHolder, int position) {
            FeatureItem currentItem = items.get(position);
            itemViewHolder.descriptionView.setText(currentItem.getText());
            // The row number is the position plus one, so position 0 shows "1)" and position 6
            // shows "7)".
            itemViewHolder.indexView.setText((position + 1) + ")");
        }

        @Override
        public FeatureListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout is inflated with attachToRoot set to false because RecyclerView attaches
            // row views itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_features, parent, false);
            return new FeatureListAdapter.ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list is shown as zero rows instead of causing an error.
            return items != null ? items.size() : 0;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView descriptionView;
            public TextView indexView;

            /**
             * Both text views are looked up once per holder, so bindItem can reuse them without
             * searching the row again.
             */
            public ItemViewHolder(View itemView) {
                super(itemView);
                descriptionView = itemView.findViewById(R.id.item_description);
                indexView = itemView.findViewById(R.id.item_index);
            }
        }
    }

}
