/*
 * Displays a web-hosted privacy policy in a WebView and sends the user on from there: accepting
 * opens the features description screen, and declining only closes this one. initComponents may
 * skip the screen entirely and open the inbox, depending on an intent extra and a PrefManager
 * flag. The WebView keeps every link inside itself and hides the progress bar once a page
 * finishes. The hardware back key steps back through the WebView's page history before it leaves
 * the screen.
 */
package com.mitetra.android.smsforwarder.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.utils.Utils;

/**
 * Shows privacy policy and defines UI components and their listeners
 */
public class AcceptPrivacyPolicyActivity extends BaseActivity implements
        View.OnClickListener {

    WebView webView;
    Button acceptButton;
    Button declineButton;

    ProgressBar progressBar;
    /**
     * Holds the "setting_activity" extra, which is only ever tested for null in initComponents.
     */
    String settingActivity = "";
    private PrefManager policyPrefs;

    @Override
    protected int setLayout() {
        return R.layout.activity_accept_privacy_policy;
    }

    /**
     * Clears the show-policy flag before leaving, which is the flag initComponents checks before
     * skipping this screen.
     */
    private void openInbox() {
        policyPrefs.setFirstTimeLaunch(false);
        startActivity(new Intent(AcceptPrivacyPolicyActivity.this,
                InboxActivity.class));
        finish();
    }

    @Override
    protected void initComponents() {
        webView = findViewById(R.id.activity_accept_webview);
        acceptButton = findViewById(R.id.agree);
        declineButton = findViewById(R.id.decline);
        progressBar = findViewById(R.id.progress);
        policyPrefs = new PrefManager(this);

        Intent intent = getIntent();
        if (intent != null) {
            settingActivity = intent.getStringExtra("setting_activity");
        }

        // Skips this screen and opens the inbox only when the "setting_activity" extra is absent
        // and isFirstTimeLaunch() is false. A missing extra reads as null, but with a null intent
        // the field keeps its "" start value, so the screen stays.
        if (settingActivity == null && !policyPrefs.isFirstTimeLaunch()) {
            openInbox();
            finish();
        }
    }

    @Override
    protected void prepareView() {
        // Passing 0 for both animations makes this screen appear without a transition.
        overridePendingTransition(0, 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        webView.setWebViewClient(new PolicyWebViewClient());

        // JavaScript is turned on so that scripts on the policy page can run inside the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://policy-host.example/sms_privacy_policy.html");
    }

    @Override
    protected void setActionListener() {
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
    }

    /**
     * This runs only when onKeyDown passes the back key on, which happens once the WebView has no
     * page history left.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Utils.finishFromLeftToRight(this);
    }

    public class PolicyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            // Loads every link in this same WebView and returns true, so the link is not handed to
            // another app.
            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is only hidden here, and onPageStarted never shows it again, so it is
            // visible just until the first page finishes.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Finishing after starting the features screen removes this screen from the back stack.
        // Neither button changes the first-launch flag, which only openInbox clears.
        if (id == R.id.agree) {
            startActivity(new Intent(AcceptPrivacyPolicyActivity.this,
                    FeaturesDescriptionActivity.class));
            Utils.startFromRightToLeft(this);

            finish();
        } else if (id == R.id.decline) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has history, the key goes back one page and is consumed by returning
        // true; otherwise default back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
