package com.mitetra.android.smsforwarder.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.fragment.HistoryFragment;
import com.mitetra.android.smsforwarder.fragment.RuleFragment;
import com.mitetra.android.smsforwarder.utils.Const;
import com.mitetra.android.smsforwarder.utils.Pref;
import com.mitetra.android.smsforwarder.utils.Utils;

/**
 * The home screen: the forwarding rules and the forwarding history as two tabs, and a menu that
 * opens the other screens.
 */
public class MainActivity extends BaseActivity {

    private static MainActivity mInstanceActivity;
    private Toolbar mToolbar;
    private TabLayout mTabs;
    private ViewPager mPager;

    public static MainActivity getmInstanceActivity() {
        return mInstanceActivity;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initComponents() {
        mInstanceActivity = this;
        mToolbar = findViewById(R.id.toolbar);
        mTabs = findViewById(R.id.tabs);
        mPager = findViewById(R.id.viewpager);
        // The send paths parse the monthly count with Integer.parseInt, so it must hold a number
        // before the first SMS arrives.
        if (!Pref.getValue(this, Const.IsFristTime, false)) {
            Pref.setValue(this, Const.COUNT, "0");
            Pref.setValue(this, Const.IsFristTime, true);
        }
    }

    @Override
    protected void prepareView() {
        setSupportActionBar(mToolbar);
        mPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        mTabs.setupWithViewPager(mPager);
    }

    @Override
    protected void setActionListener() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> screen = null;
        int id = item.getItemId();
        if (id == R.id.action_block_sms) {
            screen = BlockSMSActivity.class;
        }
        if (id == R.id.action_schedule_sms) {
            screen = SMSSchedulActivity.class;
        }
        if (id == R.id.action_settings) {
            screen = SettingActivity.class;
        }
        if (id == R.id.action_support) {
            screen = SupportActivity.class;
        }
        if (id == R.id.action_our_apps) {
            screen = OurAppsLayoutActivity.class;
        }
        if (id == R.id.action_privacy_policy) {
            screen = PrivacyPolicyActivity.class;
        }
        if (screen == null) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        Utils.startFromRightToLeft(this);
        return true;
    }

    /**
     * Called when this month's free forwards are used up and no purchase unlocks more.
     */
    public void smsInPurchase() {
    }

    @Override
    protected void onDestroy() {
        if (mInstanceActivity == this) {
            mInstanceActivity = null;
        }
        super.onDestroy();
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new RuleFragment() : new HistoryFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.tab_rules : R.string.tab_history);
        }
    }
}
