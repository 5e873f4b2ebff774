/*
 * Shows the privacy policy page in a WebView under a custom toolbar, with a progress bar that is
 * hidden once loading finishes. initComponents sets up the views and starts the load, and
 * setActionListener wires the toolbar's back arrow. onKeyDown lets the back key step through the
 * page history before the activity is left.
 */
package com.mitetra.android.smsforwarder.activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.utils.Utils;

public class PrivacyPolicyActivity extends BaseActivity {
    Toolbar mToolbar;

    WebView privacy_policy_web;
    ProgressBar progressBar;

    @Override
    protected int setLayout() {
        return R.layout.privacy_policy_actiivity;
    }


    @Override
    protected void initComponents() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        privacy_policy_web = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        // Zero resource ids suppress the pending transition animation.
        this.overridePendingTransition(0, 0);

        // The toolbar is only styled here and never set as the support action bar, so any default
        // action bar is hidden to keep a single bar on screen.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        mToolbar.setBackgroundResource(R.color.colorPrimary);
        mToolbar.setTitle(getString(R.string.privacy_policy));
        mToolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        privacy_policy_web.setWebViewClient(new myWebClient());
        privacy_policy_web.getSettings().setJavaScriptEnabled(true);
        privacy_policy_web.loadUrl("https://appmaker.example/sms_privacy_policy.html");


    }

    @Override
    protected void prepareView() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.finishFromLeftToRight(PrivacyPolicyActivity.this);
    }


    @Override
    protected void setActionListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Utils.finishFromLeftToRight(PrivacyPolicyActivity.this);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back in the WebView's history; only when there is no earlier
        // page does the default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (privacy_policy_web.canGoBack()) {
                privacy_policy_web.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);

    }


    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Loading the url and returning true keeps every followed link inside this WebView instead
         * of handing it elsewhere.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }

}
