/*
 * Checks MainActivity's two-tab screen: tab titles, the count written on first start, the rows
 * each tab lists, and paged loading of history. shownList switches the ViewPager to a tab and
 * idles the looper so that page's fragment view exists. It then measures and lays out the page's
 * RecyclerView at a fixed 1080-pixel width, so getChildAt returns bound rows. Each test writes its
 * rows before opening the activity, so they are loaded on creation.
 */
package com.mitetra.android.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mitetra.android.smsforwarder.activity.MainActivity;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.OutQueueModel;
import com.mitetra.android.smsforwarder.model.RuleModel;
import com.mitetra.android.smsforwarder.utils.Const;
import com.mitetra.android.smsforwarder.utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Defaults to a 1920-pixel height, tall enough for the single row each tab shows in these
     * tests.
     */
    private static RecyclerView shownList(MainActivity activity, int tab) {
        return shownList(activity, tab, 1920);
    }

    /**
     * The page is taken from the fragment manager at the tab's index, which assumes fragments were
     * added in tab order.
     */
    private static RecyclerView shownList(MainActivity activity, int tab, int height) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Passing false skips the scroll animation, so one idle completes the switch.
        pager.setCurrentItem(tab, false);
        ShadowLooper.idleMainLooper();
        View page = activity.getSupportFragmentManager().getFragments().get(tab).getView();
        RecyclerView list = page.findViewById(R.id.rv_ruleList);
        // Exact specs fix the list's size; layout then binds only the rows that fit, which the
        // paging test relies on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    @Test
    public void firstStartShowsBothTabsAndStoresTheCount() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Rules", tabs.getTabAt(0).getText().toString());
        assertEquals("History", tabs.getTabAt(1).getText().toString());
        // A first start writes COUNT as "0".
        assertEquals("0", Pref.getValue(activity, Const.COUNT, ""));
    }

    @Test
    public void countIsStoredOnlyOnTheFirstStart() {
        // With IsFristTime already true, starting the activity must leave a stored COUNT of "7"
        // untouched.
        Pref.setValue(RuntimeEnvironment.getApplication(), Const.IsFristTime, true);
        Pref.setValue(RuntimeEnvironment.getApplication(), Const.COUNT, "7");
        Robolectric.setupActivity(MainActivity.class);
        assertEquals("7", Pref.getValue(RuntimeEnvironment.getApplication(), Const.COUNT, ""));
    }

    @Test
    public void rulesAndHistoryShowTheStoredRows() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // The eighth argument, "Bank", is the text the rules row shows in its subject view.
        db.AddRule(new RuleModel("0", "5551234", "OTP", "5559876", "Active", "checked", "None", "Bank",
                "", "", "", "", "sms", "any", "", ""));
        db.AddOutQueueTable(new OutQueueModel(1, "now", 11, 2026, "0", "5551234", "5559876", "Your OTP 42",
                "17 Dec 2026, 10:00 AM", "", "", "", "", "sms"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        RecyclerView rules = shownList(activity, 0);
        assertEquals(1, rules.getAdapter().getItemCount());
        assertEquals("Bank", ((TextView) rules.getChildAt(0).findViewById(R.id.Sms_subject)).getText().toString());

        RecyclerView history = shownList(activity, 1);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("Your OTP 42", ((TextView) history.getChildAt(0).findViewById(R.id.tv_history_body)).getText().toString());
        // Only requires the target number to appear somewhere in the forward-to text.
        assertTrue(((TextView) history.getChildAt(0).findViewById(R.id.tv_history_forward_to)).getText().toString().contains("5559876"));
    }

    @Test
    public void historyLoadsTheNextPageWhenScrolledToItsEnd() throws InterruptedException {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Twelve rows give a first page of ten and a second page of two.
        for (int i = 0; i < 12; i++) {
            db.AddOutQueueTable(new OutQueueModel(1, "now", 11, 2026, "0", "5551234", "5559876", "sms " + i,
                    "17 Dec 2026, 10:00 AM", "", "", "", "", "sms"));
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A 400-pixel list shows only part of the first page, so its end is reached only by
        // scrolling.
        RecyclerView history = shownList(activity, 1, 400);
        assertEquals(10, history.getAdapter().getItemCount());
        // Scrolls 20 pixels per step for up to 200 steps. Each step sleeps briefly so background
        // loading can complete and idles the looper to deliver its result, stopping as soon as all
        // 12 are in.
        for (int i = 0; i < 200 && history.getAdapter().getItemCount() != 12; i++) {
            history.scrollBy(0, 20);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(12, history.getAdapter().getItemCount());
    }
}
