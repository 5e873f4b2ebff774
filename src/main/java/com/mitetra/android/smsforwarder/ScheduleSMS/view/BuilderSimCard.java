/*
 * Lets the user pick the SIM subscription a message is sent from, using two radio buttons in a
 * dialog. build needs API 22 and a SubscriptionManager. It shows the group only with
 * READ_PHONE_STATE and two or more active SIMs, then labels and tags the buttons from the first
 * two subscriptions. It checks a button from the stored subscription id or the given SIM name and
 * writes the checked button's id back to the message. Tapping a button stores its id and closes
 * the dialog.
 */
package com.mitetra.android.smsforwarder.ScheduleSMS.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.model.SmsModel;

import java.util.ArrayList;
import java.util.List;

public class BuilderSimCard extends Builder {
    Dialog d;
    Context context;
    boolean flag;
    public TextView simView;
    /**
     * Carrier name to preselect; it must not be null, since equalsIgnoreCase is called on it.
     */
    String sim_name;
    private String selected_sim;

    public BuilderSimCard(Dialog d, Context context, boolean flag, String sim) {
        this.d = d;
        this.context = context;
        this.flag = flag;
        this.sim_name = sim;
    }

    public BuilderSimCard setSimView(TextView simView) {
        this.simView = simView;
        return this;
    }

    @Override
    protected RadioGroup getView() {
        return (RadioGroup)view;
    }
    @Override
    public RadioGroup build() {

        // SubscriptionManager and its active-subscription queries exist only from API 22, so older
        // devices get the group unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return getView();
        }
        SubscriptionManager sm = (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (sm == null) {
            return getView();
        }

        // Without READ_PHONE_STATE or with fewer than two active SIMs, the group keeps its current
        // visibility. The first subscription is used when one can be read: the queries need the
        // permission, and with no active SIM there is none.
        boolean granted = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (!granted || (sm.getActiveSubscriptionInfoCount() < 2)) {
            if (granted && sm.getActiveSubscriptionInfoCount() > 0) {
                sms.setSubscriptionId(sm.getActiveSubscriptionInfoList().get(0).getSubscriptionId());
            }
            return getView() ;
        } else {
            getView().setVisibility(View.VISIBLE);
        }

        // Reached only with two or more active subscriptions, so get(0) and get(1) below are both
        // present; any further SIMs get no button.
        List<Pair<Integer, String>> subscriptions = new ArrayList<>();
        for (SubscriptionInfo subscriptionInfo : sm.getActiveSubscriptionInfoList()) {
            subscriptions.add(new Pair<>(subscriptionInfo.getSubscriptionId(), subscriptionInfo.getCarrierName().toString()));
        }

        RadioButton simCard1 = (RadioButton) this.d.findViewById(R.id.radio_sim1);
        RadioButton simCard2 = (RadioButton) this.d.findViewById(R.id.radio_sim2);
        final String sim1_name = prepareRadioButton(simCard1, subscriptions.get(0));
        final String sim2_name = prepareRadioButton(simCard2, subscriptions.get(1));

        // When editing, the label shows the carrier of the button whose tag equals the stored
        // subscription id, or the network operator name if neither matches.
        if (flag) {
            if (sms.getSubscriptionId() == (Integer) simCard1.getTag()) {
                simCard1.setChecked(true);
                selected_sim = sim1_name;
                simView.setText(sim1_name);
            } else if (sms.getSubscriptionId() == (Integer) simCard2.getTag()) {
                simCard2.setChecked(true);
                simView.setText(sim2_name);
            } else {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String carrierName = manager.getNetworkOperatorName();
                simView.setText(carrierName);
            }
        }

        // A name match, ignoring case, checks that button even after the id-based checks above.
        if (sim_name.equalsIgnoreCase(sim1_name)) {
            simCard1.setChecked(true);
        } else if (sim_name.equalsIgnoreCase(sim2_name)) {
            simCard2.setChecked(true);
        }

        // These fire on both checking and unchecking, so selecting one button in the group calls
        // both listeners.
        simCard1.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                simView.setText(sim2_name);
            }
        });
        simCard2.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                simView.setText(sim1_name);
            }
        });

        // Running again re-checks the button whose tag equals the stored id and replaces its click
        // listener; the returned name is not used.
        prepareRadioButton(simCard1, subscriptions.get(0));
        prepareRadioButton(simCard2,subscriptions.get(1));

        // If neither button is checked, the second SIM's id is stored.
        if (simCard1.isChecked()){
            sms.setSubscriptionId((Integer) simCard1.getTag());
        }
        else {
            sms.setSubscriptionId((Integer) simCard2.getTag());
        }

        return getView();
    }

    /**
     * Tags the button with the subscription id, shows the carrier name and attaches a
     * RadioOnClickListener. It checks the button when the id equals the message's current
     * subscription and returns the carrier name.
     */
    private String prepareRadioButton(RadioButton button, Pair<Integer, String> subscription) {
        button.setTag(subscription.first);
        button.setText(subscription.second);
        button.setOnClickListener(new RadioOnClickListener(sms, d));

        if (subscription.first.equals(sms.getSubscriptionId())) {
            button.setChecked(true);
        }
        return subscription.second;
    }

    /**
     * Click handler for both buttons: it stores the tapped button's tag as the message's
     * subscription id and closes the dialog, so one tap both selects and confirms.
     */
    static class RadioOnClickListener implements View.OnClickListener {
        Dialog d;
        private SmsModel sms;

        public RadioOnClickListener(SmsModel sms, Dialog d) {
            this.sms = sms;
            this.d = d;
        }

        @Override
        public void onClick(View v) {
            this.sms.setSubscriptionId((Integer) v.getTag());

            d.dismiss();
        }
    }
}
