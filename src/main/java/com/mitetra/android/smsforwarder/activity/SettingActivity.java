package com.mitetra.android.smsforwarder.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.utils.Const;
import com.mitetra.android.smsforwarder.utils.InappPurchase.IabHelper;
import com.mitetra.android.smsforwarder.utils.InappPurchase.IabResult;
import com.mitetra.android.smsforwarder.utils.InappPurchase.Inventory;
import com.mitetra.android.smsforwarder.utils.InappPurchase.Purchase;
import com.mitetra.android.smsforwarder.utils.Logger;
import com.mitetra.android.smsforwarder.utils.Pref;
import com.mitetra.android.smsforwarder.utils.Utils;

/**
 * Which SIM slots forward incoming SMS (Pref "0" = "0", Pref "1" = "1", the values the forwarding
 * receiver checks), which SIM sends the forwards (default preferences "simSend": 0 the default SIM,
 * 1 the first, 2 the second), whether the rule screen shows its title field (Pref "rule_title"),
 * and the purchases of the products AddRuleActivity names.
 */
public class SettingActivity extends BaseActivity {

    static final int RC_REQUEST = 10003;

    private Toolbar mToolbar;
    private CheckBox cb_sim_one, cb_sim_two, cb_rule_title;
    private RadioGroup rg_send_sim;
    private Button btn_buy_sms, btn_buy_call, btn_buy_subcription;
    private SharedPreferences mPreferences;
    private IabHelper mHelper;

    @Override
    protected int setLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initComponents() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mToolbar = findViewById(R.id.toolbar);
        cb_sim_one = findViewById(R.id.cb_sim_one);
        cb_sim_two = findViewById(R.id.cb_sim_two);
        cb_rule_title = findViewById(R.id.cb_rule_title);
        rg_send_sim = findViewById(R.id.rg_send_sim);
        btn_buy_sms = findViewById(R.id.btn_buy_sms);
        btn_buy_call = findViewById(R.id.btn_buy_call);
        btn_buy_subcription = findViewById(R.id.btn_buy_subcription);
        mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
    }

    @Override
    protected void prepareView() {
        mToolbar.setTitle(R.string.settings);
        mToolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        cb_sim_one.setChecked(Const.PREF_SIM_NUMBER_ONE.equals(Pref.getValue(this, Const.PREF_SIM_NUMBER_ONE, "")));
        cb_sim_two.setChecked(Const.PREF_SIM_NUMBER_TWO.equals(Pref.getValue(this, Const.PREF_SIM_NUMBER_TWO, "")));
        cb_rule_title.setChecked("1".equals(Pref.getValue(this, Const.PREF_RULE_TITLE, "")));
        int simSend = mPreferences.getInt("simSend", 0);
        rg_send_sim.check(simSend == 1 ? R.id.rb_send_sim_one : simSend == 2 ? R.id.rb_send_sim_two : R.id.rb_send_default);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess() || mHelper == null) {
                    return;
                }
                try {
                    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            if (result.isFailure()) {
                                return;
                            }
                            showOwned(btn_buy_sms, inventory.getPurchase(AddRuleActivity.ITEM_SKU_SMS));
                            showOwned(btn_buy_call, inventory.getPurchase(AddRuleActivity.ITEM_SKU_CALL));
                            showOwned(btn_buy_subcription, inventory.getPurchase(AddRuleActivity.ITEM_SKU_SUBCRIPTION));
                        }
                    });
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void setActionListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Utils.finishFromLeftToRight(SettingActivity.this);
            }
        });
        cb_sim_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Pref.setValue(SettingActivity.this, Const.PREF_SIM_NUMBER_ONE, isChecked ? Const.PREF_SIM_NUMBER_ONE : "");
            }
        });
        cb_sim_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Pref.setValue(SettingActivity.this, Const.PREF_SIM_NUMBER_TWO, isChecked ? Const.PREF_SIM_NUMBER_TWO : "");
            }
        });
        cb_rule_title.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Pref.setValue(SettingActivity.this, Const.PREF_RULE_TITLE, isChecked ? "1" : "0");
            }
        });
        rg_send_sim.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int simSend = checkedId == R.id.rb_send_sim_one ? 1 : checkedId == R.id.rb_send_sim_two ? 2 : 0;
                mPreferences.edit().putInt("simSend", simSend).apply();
            }
        });
        btn_buy_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchase(AddRuleActivity.ITEM_SKU_SMS, "smsSuccess", btn_buy_sms);
            }
        });
        btn_buy_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchase(AddRuleActivity.ITEM_SKU_CALL, "callSuccess", btn_buy_call);
            }
        });
        btn_buy_subcription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchase(AddRuleActivity.ITEM_SKU_SUBCRIPTION, "smsSuccess", btn_buy_subcription);
            }
        });
    }

    /**
     * Buys one product; a completed purchase sets the same "success" preference that
     * AddRuleActivity sets for it, a failed one shows why.
     */
    private void purchase(final String sku, final String successKey, final Button button) {
        try {
            mHelper.launchPurchaseFlow(this, sku, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    if (result.isFailure() || purchase == null || !sku.equals(purchase.getSku())) {
                        Logger.SuccessDialog_alert(getString(R.string.purchase_failed) + result.getMessage(), SettingActivity.this);
                        return;
                    }
                    mPreferences.edit().putString(successKey, "success").apply();
                    showOwned(button, purchase);
                }
            }, "");
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    private void showOwned(Button button, Purchase purchase) {
        if (purchase != null) {
            button.setText(R.string.purchased);
            button.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.finishFromLeftToRight(SettingActivity.this);
    }

    @Override
    protected void onDestroy() {
        mHelper = null;
        super.onDestroy();
    }
}
