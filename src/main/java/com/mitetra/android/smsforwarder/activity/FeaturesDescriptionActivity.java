/*
 * Describes the app's features after the policy is accepted, using the same skip-to-inbox check as
 * the policy screen. It offers a back button that closes the screen and an info button that opens
 * a custom dialog. In the dialog, the info action opens OurAppsLayoutActivity and closes this
 * screen, while the back action only dismisses the dialog.
 */
package com.mitetra.android.smsforwarder.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.utils.Utils;

/**
 * Features description activity. Defines actions and UI components access/manipulation code for this activity
 */
public class FeaturesDescriptionActivity extends BaseActivity
        implements View.OnClickListener {


    Button backButton;
    Button infoButton;
    /**
     * Starts as null, unlike the policy screen's "". A null intent therefore also leads to the
     * inbox skip when isFirstTimeLaunch() is false.
     */
    String settingActivity = null;
    private PrefManager policyPrefs;

    private void openInbox() {
        // Clears the flag that initComponents checks, then opens the inbox and finishes this
        // screen.
        policyPrefs.setFirstTimeLaunch(false);
        startActivity(
                new Intent(FeaturesDescriptionActivity.this, InboxActivity.class));
        finish();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_features_decription;
    }

    @Override
    protected void initComponents() {
        policyPrefs = new PrefManager(this);

        backButton = findViewById(R.id.back_btn);
        infoButton = findViewById(R.id.info_btn);

        Intent intent = getIntent();
        if (intent != null) {
            // AcceptPrivacyPolicyActivity starts this screen without the extra, so on that path
            // only the preference flag decides whether the screen is skipped.
            settingActivity = intent.getStringExtra("setting_activity");
        }

        // Same rule as the policy screen: with no "setting_activity" extra and isFirstTimeLaunch()
        // false, go straight to the inbox.
        if (settingActivity == null && !policyPrefs.isFirstTimeLaunch()) {
            openInbox();
            finish();
        }
    }

    @Override
    protected void prepareView() {

    }

    @Override
    protected void setActionListener() {
        infoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }


    public void showInfoDialog(View view, Context mContext) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        // The layout is inflated with attachToRoot set to false, so the dialog becomes its parent
        // through setView.
        View dialogView = LayoutInflater.from(view.getContext()).inflate(R.layout.info_dialog, viewGroup, false);

        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and taps outside the dialog do not close it; only its two buttons do.
        dialog.setCancelable(false);

        // These ids are looked up in dialogView, so they find the dialog's buttons rather than the
        // activity's buttons with the same ids.
        TextView infoDialogInfoButton = dialogView.findViewById(R.id.info_btn);
        TextView backDialogbutton = dialogView.findViewById(R.id.back_btn);

        infoDialogInfoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FeaturesDescriptionActivity.this, OurAppsLayoutActivity.class);
                startActivity(intent);
                finish();
                Utils.startFromRightToLeft(FeaturesDescriptionActivity.this);
                dialog.dismiss();
            }
        });

        backDialogbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button only closes this screen and leaves the first-launch flag unchanged.
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.info_btn) {
            showInfoDialog(v, this);
        }
    }

}
