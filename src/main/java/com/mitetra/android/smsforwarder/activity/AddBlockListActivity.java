/*
 * BaseActivity runs the steps in order. initComponents reads the intent and fills the spinner
 * first, then prepareView sets the toolbar and, in edit mode, loads the rule into the fields, and
 * setActionListener wires back and save. saveRule strips the sender text, checks the title and the
 * rule, and writes a BlockRuleModel through DatabaseHandler, either adding a new rule or updating
 * the one with ruleId.
 */
package com.mitetra.android.smsforwarder.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.BlockRuleModel;
import com.mitetra.android.smsforwarder.utils.Logger;
import com.mitetra.android.smsforwarder.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The block-rule form: title, sender numbers (comma separated), keyword and Active/InActive.
 * Flag "Edit" with an "id" loads that rule and saves over it. Otherwise it adds a rule and opens
 * the list again, since BlockSMSActivity finished itself when it opened this screen.
 */
public class AddBlockListActivity extends BaseActivity {

    private Toolbar mToolbar;
    private EditText mTitle, mSender, mSmsBody;
    private Spinner mActive;
    private Button mSaveRule;
    private DatabaseHandler mDatabase;
    /**
     * Comes from the extra "Flag". Only the exact text "Edit" turns on edit mode; null or any
     * other value adds a rule.
     */
    String Flag;
    /**
     * The row to edit, or 0 when the extra is missing.
     */
    int ruleId;

    @Override
    protected int setLayout() {
        return R.layout.activity_add_block_list;
    }

    @Override
    protected void initComponents() {
        mToolbar = findViewById(R.id.toolbar);
        mTitle = findViewById(R.id.edit_block_title);
        mSender = findViewById(R.id.edit_block_sender);
        mSmsBody = findViewById(R.id.edit_block_smsBody);
        mActive = findViewById(R.id.edit_block_active);
        mSaveRule = findViewById(R.id.btn_save_block_rule);
        mDatabase = new DatabaseHandler(getApplicationContext());
        // The stored values BlockSMSReceiver compares with: only "Active" blocks.
        List<String> list = new ArrayList<>();
        // The order matters: prepareView maps InActive to position 1 and everything else to
        // position 0.
        list.add("Active");
        list.add("InActive");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mActive.setAdapter(dataAdapter);
        Intent intent = getIntent();
        Flag = intent.getStringExtra("Flag");
        ruleId = intent.getIntExtra("id", 0);
    }

    @Override
    protected void prepareView() {
        mToolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        if ("Edit".equals(Flag)) {
            mToolbar.setTitle(R.string.edit_block_rule);
            // The lookup returns a list. Each match is written into the fields in turn, so the
            // last one is what shows, and an empty result leaves the form blank.
            for (BlockRuleModel r : mDatabase.GetBlockRuleListWithId(ruleId)) {
                mTitle.setText(r.getRuleTitle());
                mSender.setText(r.getSender());
                mSmsBody.setText(r.getSMSBody());
                // Any stored value other than InActive, including null, selects Active.
                mActive.setSelection("InActive".equals(r.getActive()) ? 1 : 0);
            }
        } else {
            mToolbar.setTitle(R.string.add_block_rule);
        }
    }

    @Override
    protected void setActionListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Plays the slide-out animation after finish.
                Utils.finishFromLeftToRight(AddBlockListActivity.this);
            }
        });
        mSaveRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRule();
            }
        });
    }

    private void saveRule() {
        // Only the title is trimmed, so a title of spaces fails the check below. The keyword is
        // kept as typed, with any spaces around it.
        String title = mTitle.getText().toString().trim();
        // Brackets, dashes and spaces are dropped as in AddRuleActivity; commas separate numbers.
        String sender = mSender.getText().toString().replaceAll("[\\[\\](){}]", "").replaceAll("-", "").replaceAll(" ", "");
        String smsBody = mSmsBody.getText().toString();
        String active = mActive.getSelectedItem().toString();
        if (title.isEmpty()) {
            Logger.SuccessDialog_alert(getString(R.string.block_title_validate_msg), this);
            return;
        }
        // A rule with neither would block every SMS.
        if (sender.isEmpty() && smsBody.isEmpty()) {
            Logger.SuccessDialog_alert(getString(R.string.block_rule_validate_msg), this);
            return;
        }
        if ("Edit".equals(Flag)) {
            // The constructor that takes an id updates the existing row. The add path uses the
            // constructor without an id.
            mDatabase.BlockUpdateRule(new BlockRuleModel(ruleId, sender, smsBody, active, title));
        } else {
            mDatabase.AddBlockRule(new BlockRuleModel(sender, smsBody, active, title));
            // The edit path opens nothing, so it returns to whichever screen started it.
            startActivity(new Intent(this, BlockSMSActivity.class));
        }
        finish();
        Utils.finishFromLeftToRight(this);
    }
}
