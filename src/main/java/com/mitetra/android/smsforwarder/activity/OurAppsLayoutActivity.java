/*
 * Shows a swipeable carousel of app cards built from string and drawable resources, with a row of
 * bullet dots marking the current page, and manages a footer banner ad. initComponents builds the
 * list through getData, hands it to MyCustomPagerAdapter and draws the dots, and a page-change
 * listener redraws them on each swipe. prepareView and onResume read shared preferences to decide
 * whether the banner is loaded or hidden. The banner is torn down again on pause, stop and
 * destroy.
 */
package com.mitetra.android.smsforwarder.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ironsource.mediationsdk.IronSource;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.adepter.MyCustomPagerAdapter;
import com.mitetra.android.smsforwarder.model.AppInfo;
import com.mitetra.android.smsforwarder.utils.IronSourceBannerAds;
import com.mitetra.android.smsforwarder.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OurAppsLayoutActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Filled by getData; addBottomDots sizes the dot row from it, so it must be set before any
     * dots are drawn.
     */
    List<AppInfo> appList;
    ViewPager viewPager;

    private TextView[] dots;
    LinearLayout ll_dots;
    MyCustomPagerAdapter myCustomPagerAdapter;

    private Toolbar toolbar;
    IronSourceBannerAds ironSourceBannerAds;
    private FrameLayout mBannerParentLayout;
    SharedPreferences mPreferences;
    String success;

    @Override
    protected int setLayout() {
        return R.layout.activity_our_apps_layout;
    }

    @Override
    protected void initComponents() {
        ironSourceBannerAds=new IronSourceBannerAds(this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        mBannerParentLayout = findViewById(R.id.banner_footer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_title);

        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        // getData runs here as the adapter argument and assigns appList, which the
        // addBottomDots(0) call below depends on.
        myCustomPagerAdapter = new MyCustomPagerAdapter(OurAppsLayoutActivity.this,getData());
        viewPager.setAdapter(myCustomPagerAdapter);
        addBottomDots(0);
        // Each selected page index goes to addBottomDots, which rebuilds the whole dot row rather
        // than recolouring two dots.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                addBottomDots(i);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    @Override
    protected void prepareView() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // mPreferences is assigned only here, and onResume reads it again, so this must have run
        // before the first onResume.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        success = mPreferences.getString("smsSuccess", "");
        int SuccessNumber=mPreferences.getInt("SuccessPurchase",0);
        // The banner is loaded only when no smsSuccess string is stored and SuccessPurchase is not
        // 7; the footer is hidden when the string is "success" or the count is 7. Any other string
        // with a count other than 7, for example "failed" with 0, matches neither branch and
        // leaves the footer as it is.
        if (success.equals("") && SuccessNumber!=7) {
            BannerAdds();
        } else if (success.equals("success") || SuccessNumber==7) {
            this.mBannerParentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, Utils.finishFromLeftToRight is applied; the toolbar's
        // navigation button below does the same after finish().
        Utils.finishFromLeftToRight(OurAppsLayoutActivity.this);
    }

    @Override
    protected void setActionListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Utils.finishFromLeftToRight(OurAppsLayoutActivity.this);
            }
        });
    }

    /**
     * Discards and recreates one TextView bullet per app on each call, all in the primary colour,
     * then makes the one at currentPage black. With 8 apps and currentPage 3 the row holds 8
     * bullets and the fourth is black. The length check skips recolouring for an empty list, but a
     * non-empty list still needs currentPage below appList.size().
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[appList.size()];

        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.colorPrimary));
            ll_dots.addView(dots[i]);
        }

       /* Set Bottom strip dark color according to "dots" size  */
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Builds one AppInfo per index from three parallel arrays. The loop stops at the shortest
     * array, so names, descriptions and images must stay in the same order. With all three at 8
     * entries the result holds 8 apps.
     */
    private List<AppInfo> getData() {
        appList = new ArrayList<>();
        String[] name = new String[]
                {getString(R.string.call_assistant),
                        getString(R.string.all_in_one_messenger),
                        getString(R.string.flashlight),
                        getString(R.string.daily_expense_manager),
                        getString(R.string.charging_notifier),
                        getString(R.string.fuel_price),
                        getString(R.string.ktd),
                        getString(R.string.holi_SMS)
                };
        String[] desc = new String[]
                {
                        getString(R.string.call_assistant_desc),
                        getString(R.string.all_in_one_messenger_desc),
                        getString(R.string.flashlight_desc),
                        getString(R.string.daily_expense_manager_desc),
                        getString(R.string.charging_notifier_desc),
                        getString(R.string.fuel_price_desc),
                        getString(R.string.ktd_desc),
                        getString(R.string.holi_SMS_desc)
                };
        int[] img = new int[]{
                R.drawable.fakecallme,
                R.drawable.all_in_one_logo,
                R.drawable.flashlight,
                R.drawable.daily_expenses,
                R.drawable.ic_charging_notifier,
                R.drawable.fuel,
                R.drawable.kti,
                R.drawable.holi

        };
        for (int i = 0; i < name.length && i < desc.length && i < img.length; i++) {
            AppInfo app = new AppInfo();
            app.name = name[i];
            app.desc = desc[i];
            app.image = img[i];

            appList.add(app);
        }

        return appList;
    }


    @Override
    public void onPageSelected(int i) {
        addBottomDots(i);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Passes the footer container and the placement label "OurAppScreen" to the banner helper.
     */
    public void BannerAdds() {
        ironSourceBannerAds.initUi(mBannerParentLayout,"OurAppScreen");
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
        // Decides again from the smsSuccess string alone: a blank value reloads the banner that
        // onPause destroyed, and "success" hides the footer.
        success = mPreferences.getString("smsSuccess", "");
        if (success.equals("")) {
            BannerAdds();
        } else if (success.equals("success")) {
            this.mBannerParentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner is destroyed and detached here and again in onStop and onDestroy, so one
        // shutdown calls this more than once.
        ironSourceBannerAds.destroyAndDetachBanner();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ironSourceBannerAds.destroyAndDetachBanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ironSourceBannerAds.destroyAndDetachBanner();
    }
}
