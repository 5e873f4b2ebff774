/*
 * Shows the backup and restore layout only; its three setup hooks are empty, so no views are bound
 * and no listeners are set.
 */
package com.mitetra.android.smsforwarder.activity;

import com.mitetra.android.smsforwarder.R;

public class BackupRestoreActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_backup_restore;
    }

    @Override
    protected void initComponents() {
    }

    @Override
    protected void prepareView() {

    }

    @Override
    protected void setActionListener() {

    }
}
