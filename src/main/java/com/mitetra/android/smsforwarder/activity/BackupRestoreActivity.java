package com.mitetra.android.smsforwarder.activity;

import com.mitetra.android.smsforwarder.R;

/**
 * Only supplies its layout. The view, content and listener steps do nothing.
 */
public class BackupRestoreActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backup_restore;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setupContent() {

    }

    @Override
    protected void bindListeners() {

    }
}
