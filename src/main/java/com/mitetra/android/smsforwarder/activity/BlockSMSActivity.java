/*
 * Shows the stored SMS block rules as a list and lets the user open, edit, delete or add rules,
 * with a banner ad in the footer. BaseActivity hooks build the views, and each onResume checks
 * that the app is the default SMS app, reloads the rules from DatabaseHandler and shows or
 * restores the banner. The inner adapter reads each rule's blocked-message count from the same
 * database while binding rows. Deleting a rule reloads the list and swaps in a new adapter. The
 * banner is destroyed on pause, stop and when opening history, so onResume rebuilds it unless the
 * "smsSuccess" preference equals "success".
 */
package com.mitetra.android.smsforwarder.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.BlockRuleModel;
import com.mitetra.android.smsforwarder.utils.IronSourceBannerAds;
import com.mitetra.android.smsforwarder.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BlockSMSActivity extends BaseActivity {

    private Toolbar mToolbar;

    private DatabaseHandler mDatabase;
    /**
     * Set by initComponents to the latest created instance and kept after that instance finishes;
     * null until one has initialised.
     */
    private static BlockSMSActivity mInstance;
    /**
     * Rows shown by the adapter; loadData and the delete handler replace this reference with a
     * fresh list from the database.
     */
    List<BlockRuleModel> RuleList = new ArrayList<>();
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRuleListView;
    private TextView mEmpty;
    private View view;
    FloatingActionButton mAddBlockList;

    private FrameLayout mBannerParentLayout;

    IronSourceBannerAds ironSourceBannerAds;
    SharedPreferences mPreferences ;
    /**
     * Request code passed to requestPermissions for the two SMS permissions below.
     */
    static final int REQUEST_PERMISSION_KEY = 1;
    String[] PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};
    /**
     * Cleared at the end of every onResume, so the first resume can be told apart from later ones.
     */
    boolean isFirstTimeOpenActivity = true;

    /**
     * Looks up the views, database, preferences and banner helper that the other methods
     * dereference, so they rely on this having run first.
     */
    @Override
    protected void initComponents() {
        ironSourceBannerAds = new IronSourceBannerAds(this);
        mAddBlockList = findViewById(R.id.fab_add_block_list);
        mToolbar = findViewById(R.id.toolbar);
        mDatabase = new DatabaseHandler(getApplicationContext());
        mBannerParentLayout = findViewById(R.id.banner_footer);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mRuleListView = findViewById(R.id.b_rv_ruleList);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRuleListView.setLayoutManager(mLayoutManager);
        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        mRuleListView.setHasFixedSize(true);
        mEmpty = findViewById(R.id.b_txt_empty);
        mToolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        mToolbar.setTitle(R.string.block_sms_rule);
        // Publishes this activity through getmInstanceActivity.
        mInstance= this;
    }

    /**
     * Returns the static instance, or null if no instance has initialised yet.
     */
    public static BlockSMSActivity getmInstanceActivity() {
        return mInstance;
    }

    /**
     * Reports true when this package is the system's default SMS app, and also when the system
     * reports no default at all.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isDefaultSmsApp(Context context) {
        final String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(context);
        // For example, a returned default of another package gives false, while a null default
        // gives true even though this app is not selected.
        return context.getPackageName().equals(defaultSmsApp) || defaultSmsApp == null;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_block_sms;
    }

    @Override
    protected void prepareView() {
        mToolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);

    }

    @Override
    protected void setActionListener() {

        // Adds the history icon whose clicks are handled by the menu listener below.
        mToolbar.inflateMenu(R.menu.history_menu);
        mAddBlockList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newRuleIntent = new Intent(BlockSMSActivity.this, AddBlockListActivity.class);
                startActivity(newRuleIntent);
                // The list activity is finished, so it is not kept underneath the add screen.
                finish();
                Utils.startFromRightToLeft(BlockSMSActivity.this);
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Utils.finishFromLeftToRight(BlockSMSActivity.this);
            }
        });

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.history_icon_menu) {
                    // The banner is torn down before leaving; onResume rebuilds it on return.
                    ironSourceBannerAds.destroyAndDetachBanner();
                    Intent intent = new Intent(getApplicationContext(), BlockListHistoryActivity.class);
                    // The "Flag" extra of "AllHistory" opens history across all rules, unlike the
                    // row click, which passes a single rule "id".
                    intent.putExtra("Flag", "AllHistory");
                    startActivity(intent);
                    Utils.startFromRightToLeft(BlockSMSActivity.this);
                }
                // Returning false tells the toolbar that the click was not consumed.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishing explicitly and then applying the left-to-right transition gives the back
        // animation.
        super.onBackPressed();
        finish();
        Utils.finishFromLeftToRight(BlockSMSActivity.this);

    }

    @Override
    public void onResume() {

        // The returned flag is ignored here; the call only matters for the dialog it may show.
        checkDefaultSettings();
        IronSource.onResume(this);
        super.onResume();
        // Reloads on every resume so rules added or edited in AddBlockListActivity show up on
        // return.
        loadData();

        String smsSuccess = mPreferences.getString( "smsSuccess","");
        // The first resume loads the banner here; later ones re-initialise it below.
        if (smsSuccess.equals("") && isFirstTimeOpenActivity){
            BannerAdds();
        }

        // A "success" value hides the whole banner area, whether or not a banner was loaded.
        if (smsSuccess.equals("success")){
            mBannerParentLayout.setVisibility(View.GONE);
        }



        // Later resumes need a fresh banner because onPause and onStop destroyed the previous one.
        if (!isFirstTimeOpenActivity) {
            if (mPreferences.getString("smsSuccess", "").equals("")) {
                ironSourceBannerAds.initUi(mBannerParentLayout, "");
            }
        }

        isFirstTimeOpenActivity = false;
    }

    /**
     * On KitKat and later, when the app is not the default SMS app, asks the user to make it
     * default; "Yes" opens the system change-default screen, while "No" requests the SMS
     * permissions if needed and shows a follow-up dialog. Returns whether the app was default at
     * the time of the call, and false below KitKat.
     */
    public boolean checkDefaultSettings() {
        boolean defaultApp = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            defaultApp = isDefaultSmsApp(this);
            if (!defaultApp) {
                final BlockSMSActivity context = this;
                // Showing a dialog on a finishing activity can throw BadTokenException, so that
                // case is skipped and the exception is caught as well.
                if (!context.isFinishing()) {
                    try {

                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                        builder.setMessage(R.string.default_text)
                                .setCancelable(false)
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog,final int id) {

                                        dialog.dismiss();
                                        // The two SMS permissions are requested only when
                                        // Function.hasPermissions reports them as not granted.
                                        if (!Function.hasPermissions(BlockSMSActivity.this, PERMISSIONS)) {
                                            ActivityCompat.requestPermissions(BlockSMSActivity.this, PERMISSIONS, REQUEST_PERMISSION_KEY);
                                        }
                                        try {
                                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BlockSMSActivity.this, R.style.AlertDialogTheme);
                                            builder.setTitle(R.string.app_name);
                                            builder.setMessage(R.string.block_default);
                                            builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Calls this method again, which shows the first
                                                    // prompt once more if the app still is not default.
                                                    checkDefaultSettings();
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            android.app.AlertDialog alert = builder.create();
                                            alert.show();
                                        } catch (WindowManager.BadTokenException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.KITKAT)
                                    public void onClick(final DialogInterface dialog,final int id) {
                                        dialog.dismiss();
                                        // The system screen receives this package name and asks
                                        // the user to confirm the switch of default SMS app.
                                        final Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                                        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, getPackageName());
                                        startActivity(intent);
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Computed before any dialog, so a choice the user makes in the dialog is not reflected
        // here.
        return defaultApp;
    }



    /**
     * Reads all rules from the database and either binds them through a new adapter or hides the
     * list and shows the empty message.
     */
    public void loadData() {
        // This empties the list the current adapter holds before the reference is replaced by the
        // new query result.
        RuleList.clear();
        RuleList = mDatabase.GetBlockRuleList();
        // Logs the loaded rules as JSON under the "json11" tag.
        Log.e("json11", "->" + new Gson().toJson(RuleList));
        // Zero rules shows the empty text instead of an empty RecyclerView.
        if (RuleList.size() > 0) {

            mRuleListView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            mAdapter = new BlockRuleListAdepter(RuleList);
            mRuleListView.setAdapter(mAdapter);
        } else {
            mRuleListView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
            mEmpty.setText(getString(R.string.empty_String));
        }
    }

    @Override
    public void onPause() {
        // IronSource is paused before the activity's own pause handling, and the banner is
        // destroyed after it.
        IronSource.onPause(this);
        super.onPause();
        ironSourceBannerAds.destroyAndDetachBanner();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ironSourceBannerAds.destroyAndDetachBanner();
    }

    @Override
    public void onDestroy() {
        // IronSource.onPause is called again here, before the superclass destroy.
        IronSource.onPause(this);
        super.onDestroy();
    }


    /**
     * Builds the footer banner inside mBannerParentLayout with an empty string argument.
     */
    public void BannerAdds() {
        ironSourceBannerAds.initUi(mBannerParentLayout, "");
    }


    /**
     * Inner class, so it can use the activity's database, views and getString while binding rows.
     */
    public class BlockRuleListAdepter extends RecyclerView.Adapter<BlockRuleListAdepter.ViewHolder> {
        private List<BlockRuleModel> mDataset;

        public  class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mSmsSubject, mTotalsms, mMatching;
            public ImageView mEditRule, mDeleteRule;
            public CardView mCardview;

            public ViewHolder(View itemView) {
                super(itemView);
                mSmsSubject = (TextView) itemView.findViewById(R.id.Sms_subject);
                mTotalsms = itemView.findViewById(R.id.tv_total_sms);
                mMatching = itemView.findViewById(R.id.tv_matching);
                mEditRule = itemView.findViewById(R.id.edit_rule);
                mDeleteRule = itemView.findViewById(R.id.delete_rule);
                mCardview = itemView.findViewById(R.id.card_view);
            }
        }

        /**
         * Keeps the passed list reference as is; the activity's delete handler builds a new
         * adapter rather than changing this one.
         */
        public BlockRuleListAdepter(List<BlockRuleModel> myDataset) {
            mDataset = myDataset;
        }


        @Override
        public BlockRuleListAdepter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.block_rule_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // A database count query runs on every bind, so scrolling repeats it for each row
            // shown.
            int smsCount = mDatabase.getSMSCount(mDataset.get(position).getRuleID());
            holder.mSmsSubject.setText(mDataset.get(position).getRuleTitle());
            // Row text joins a localized label and the rule's value, for example the "matching"
            // label, a space, then the SMS body pattern.
            holder.mMatching.setText(getString(R.string.matching)+" "+mDataset.get(position).getSMSBody());
            holder.mTotalsms.setText(getString(R.string.block_sms) + " " + smsCount);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), BlockListHistoryActivity.class);
                    // Opens history for this one rule only, keyed by its rule ID.
                    intent.putExtra("id", mDataset.get(position).getRuleID());
                    startActivity(intent);
                    Utils.startFromRightToLeft(BlockSMSActivity.this);
                }
            });

            holder.mEditRule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent ruleIntent = new Intent(getApplicationContext(), AddBlockListActivity.class);
                    // The "Edit" flag together with the rule ID makes AddBlockListActivity load
                    // this rule for editing.
                    ruleIntent.putExtra("Flag", "Edit");
                    ruleIntent.putExtra("id", mDataset.get(position).getRuleID());
                    startActivity(ruleIntent);
                    Utils.startFromRightToLeft(BlockSMSActivity.this);
                }
            });

            holder.mDeleteRule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the confirmation dialog while the activity is finishing, and also
                    // catches BadTokenException from showing it.
                    if (!isFinishing()) {
                        try {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BlockSMSActivity.this, R.style.AlertDialogTheme);
                            builder.setTitle(R.string.delete_rule);
                            builder.setMessage(R.string.delete_msg);
                            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Deletes by the rule ID read from the adapter's list, then
                                    // repeats the same reload-and-rebind steps as loadData.
                                    mDatabase.deleteBlockList(mDataset.get(position).getRuleID());
                                    RuleList.clear();
                                    RuleList = mDatabase.GetBlockRuleList();
                                    if (RuleList.size() > 0) {
                                        mRuleListView.setVisibility(View.VISIBLE);
                                        mEmpty.setVisibility(View.GONE);
                                        // A new adapter is set rather than notifying the old one,
                                        // so the whole list is rebound.
                                        mAdapter = new BlockRuleListAdepter(RuleList);
                                        mRuleListView.setAdapter(mAdapter);

                                    } else {
                                        mRuleListView.setVisibility(View.GONE);
                                        mEmpty.setVisibility(View.VISIBLE);
                                        mEmpty.setText(getString(R.string.empty_String));
                                    }
                                }
                            });
                            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling leaves the rule and the list unchanged.
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            // A null dataset counts as zero rows.
            return mDataset != null ? mDataset.size() : 0;
        }
    }
}
