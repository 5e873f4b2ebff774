/*
 * Lists the stored forwarding rules and lets the user add, open, edit or delete them. onCreateView
 * finds the views, loads the four FAB animations and wires the click handlers. The list itself is
 * read in onResume, so it is rebuilt each time the fragment comes back to the foreground, for
 * example after AddRuleActivity closes. The main FAB opens and closes two smaller buttons, which
 * start AddRuleActivity in add mode for a mail rule or an SMS rule. The inner adapter binds each
 * RuleModel to a card: tapping the card or the edit icon opens AddRuleActivity with the rule ID,
 * and the delete icon asks for confirmation, deletes the rule and then rereads and redraws the
 * list. A static instance handle is set while the fragment exists.
 */
package com.mitetra.android.smsforwarder.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.activity.AddRuleActivity;
import com.mitetra.android.smsforwarder.activity.Function;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.RuleModel;
import com.mitetra.android.smsforwarder.utils.IronSourceBannerAds;
import com.mitetra.android.smsforwarder.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RuleFragment extends BaseFragment {

    /**
     * Replaced in onResume and after each delete; the current adapter holds this same list
     * reference.
     */
    List<RuleModel> RuleList = new ArrayList<>();
    private RecyclerView mRuleListView;
    private TextView mEmpty;
    private View view;
    private DatabaseHandler mDatabase;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * A new RuleListAdepter is created on every reload instead of notifying the existing one.
     */
    private RecyclerView.Adapter mAdapter;
    private static RuleFragment mInstance;
    private Toolbar mToolbar;
    FloatingActionButton mAddRule, mail_rule, sms_rule;
    SharedPreferences mPreferences;
    String success;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    /**
     * Records whether the mail and SMS buttons are shown; animateFAB toggles it, and FABClose
     * resets it to false.
     */
    private Boolean isFabOpen = false;
    IronSourceBannerAds ironSourceBannerAds;

    public RuleFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initComponents must run before setActionListener because the listeners attach to the
        // buttons it finds. The animations are loaded here so they exist before any click reaches
        // animateFAB.
        view = inflater.inflate(R.layout.fragment_rule_list, container, false);
        initComponents();
        mInstance = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        fab_open = AnimationUtils.loadAnimation(getContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getContext(), R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_backward);

        setActionListener();
        return view;
    }

    /**
     * Sets all four margins (setMargins takes pixels) and requests a new layout. It does nothing
     * when the view's layout params are not MarginLayoutParams.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Returns null before the first onCreateView and after onDestroy.
     */
    public static RuleFragment getmInstanceFragment() {
        return mInstance;
    }

    private void initComponents() {
        mDatabase = new DatabaseHandler(getActivity());
        mRuleListView = view.findViewById(R.id.rv_ruleList);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRuleListView.setLayoutManager(mLayoutManager);
        mRuleListView.setHasFixedSize(true);
        mAddRule = view.findViewById(R.id.fab);
        mail_rule = view.findViewById(R.id.fab_mail);
        sms_rule = view.findViewById(R.id.fab_sms);
        mEmpty = view.findViewById(R.id.txt_empty);
    }


    private void setActionListener() {
        mail_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddRuleActivity.class);
                // The extras are Flag "Add", id 0 and rule_type "mail". The SMS button below sends
                // the same extras, except that rule_type is "sms".
                intent.putExtra("Flag", "Add");
                intent.putExtra("id", 0);
                intent.putExtra("rule_type", "mail");
                startActivity(intent);
                // Collapses the menu, so it is closed when the user comes back from
                // AddRuleActivity.
                FABClose();

                Utils.startFromRightToLeft(getActivity());
            }
        });
        sms_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddRuleActivity.class);
                intent.putExtra("Flag", "Add");
                intent.putExtra("id", 0);
                intent.putExtra("rule_type", "sms");
                startActivity(intent);
                Utils.startFromRightToLeft(getActivity());
                FABClose();
            }
        });
        mAddRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateFAB();
            }
        });
    }

    private void prepareView() {
    }

    /**
     * When the menu is open, it delegates to FABClose. When closed, it rotates the main button
     * forward, plays the open animation on both small buttons and makes them clickable, so they
     * accept taps only while shown.
     */
    public void animateFAB() {

        if (isFabOpen) {

            FABClose();

        } else {
            mAddRule.startAnimation(rotate_forward);
            mail_rule.startAnimation(fab_open);
            sms_rule.startAnimation(fab_open);
            sms_rule.setClickable(true);
            mail_rule.setClickable(true);
            isFabOpen = true;

        }
    }

    public void FABClose() {
        mAddRule.startAnimation(rotate_backward);
        mail_rule.startAnimation(fab_close);
        sms_rule.startAnimation(fab_close);
        mail_rule.setClickable(false);
        sms_rule.setClickable(false);
        isFabOpen = false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rereads every rule from the database on each resume, so additions and edits made in
        // AddRuleActivity appear. The whole list is logged as JSON.
        RuleList = mDatabase.GetRuleList();
        Log.e("json11", "->" + new Gson().toJson(RuleList));
        // An empty list hides the RecyclerView and shows the empty_String text instead.
        if (RuleList.size() > 0) {
            mRuleListView.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            mAdapter = new RuleListAdepter(RuleList);
            mRuleListView.setAdapter(mAdapter);
        } else {
            mRuleListView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
            mEmpty.setText(getString(R.string.empty_String));
        }
    }

    public void BannerAdds() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mInstance = null;
        super.onDestroy();
    }

    public class RuleListAdepter extends RecyclerView.Adapter<RuleListAdepter.ViewHolder> {

        private List<RuleModel> mDataset;

        public RuleListAdepter(List<RuleModel> mDataset) {
            this.mDataset = mDataset;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rule_list_item, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The subject line is shown only when the title is non-null and non-empty; otherwise
            // it is hidden. The isEmpty call is what rejects an empty title, because != compares
            // references.
            if (mDataset.get(position).getRuleTitle() != null && mDataset.get(position).getRuleTitle() != "" && !mDataset.get(position).getRuleTitle().isEmpty()) {
                holder.mSmsSubject.setVisibility(View.VISIBLE);
                holder.mSmsSubject.setText(mDataset.get(position).getRuleTitle());
            } else {
                holder.mSmsSubject.setVisibility(View.GONE);
            }

            if (mDataset.get(position).getSMSBody() != null && mDataset.get(position).getSMSBody() != "" && !mDataset.get(position).getSMSBody().isEmpty()) {
                // Strips every < and > before showing the body after the "matching" label, so
                // "<OTP>" is shown as "OTP". A null or empty body shows the all_message label
                // instead.
                String sms_body_replace = mDataset.get(position).getSMSBody().replaceAll("[<>]", "");
                holder.mSmsBody.setText(getResources().getString(R.string.matching) + " " + sms_body_replace);
            } else {
                holder.mSmsBody.setText(getResources().getString(R.string.matching) + " " + getResources().getString(R.string.all_message));
            }
            // The contact lookup runs for every row. Its result is shown only when the sender is
            // non-empty; otherwise the row shows the all_sender label.
            String name = Function.getContactbyPhoneNumber(getContext(), mDataset.get(position).getSender());
            if (mDataset.get(position).getSender() != null && mDataset.get(position).getSender() != "" && !mDataset.get(position).getSender().isEmpty()) {
                holder.tv_sms_from.setText(getString(R.string.from) + " " + name);
            } else {
                holder.tv_sms_from.setText(getString(R.string.all_sender));
            }

            // Any rule type other than "sms" (ignoring case) is shown with the email label.
            String mode = mDataset.get(position).getRule_type().equalsIgnoreCase("sms") ? getString(R.string.sms) : getString(R.string.email);

            holder.tv_mode.setText(mode);


            // The position is captured when the row is bound. Tapping the card sends Flag "Update"
            // and tapping the edit icon sends "Edit"; both send the rule ID but no rule_type.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), AddRuleActivity.class);
                    intent.putExtra("Flag", "Update");
                    intent.putExtra("id", mDataset.get(position).getRuleID());
                    startActivity(intent);
                }
            });

            holder.mEditRule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), AddRuleActivity.class);
                    intent.putExtra("Flag", "Edit");
                    intent.putExtra("id", mDataset.get(position).getRuleID());
                    startActivity(intent);
                }
            });

            holder.mDeleteRule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A BadTokenException, thrown when the activity's window is no longer
                        // valid, is caught below, so the tap then does nothing.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                        builder.setTitle(R.string.delete_rule);
                        builder.setMessage(R.string.delete_msg);
                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // After the delete, the list is reread and a new adapter is
                                // attached, the same way onResume does it, so positions are bound
                                // again from the new data.
                                mDatabase.deleteRule(mDataset.get(position).getRuleID());
                                RuleList.clear();
                                RuleList = mDatabase.GetRuleList();
                                if (RuleList.size() > 0) {
                                    mRuleListView.setVisibility(View.VISIBLE);
                                    mEmpty.setVisibility(View.GONE);
                                    mAdapter = new RuleListAdepter(RuleList);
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
                                // Choosing No only closes the dialog; nothing is deleted.
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }


                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns 0 when the adapter was given a null list.
            return mDataset != null ? mDataset.size() : 0;
        }


        /**
         * Holds each row's views, looked up once when the row layout is inflated, so binding does
         * not search the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView mDate, mSmsBody, mSmsSubject, tv_sms_from, tv_mode;
            public ImageView mEditRule, mDeleteRule;
            public CardView mCardview;

            public ViewHolder(View v) {
                super(v);
                mSmsSubject = v.findViewById(R.id.Sms_subject);
                mSmsBody = v.findViewById(R.id.Sms_body);
                mEditRule = v.findViewById(R.id.edit_rule);
                mDeleteRule = v.findViewById(R.id.delete_rule);
                mCardview = v.findViewById(R.id.card_view);
                tv_mode = v.findViewById(R.id.tv_mode);
                tv_sms_from = v.findViewById(R.id.tv_sms_from);
            }
        }
    }


}
