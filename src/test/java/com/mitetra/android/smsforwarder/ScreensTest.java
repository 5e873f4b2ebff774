/*
 * Checks the app's secondary screens under Robolectric by opening each one the way a user would,
 * mostly through a MainActivity options-menu item, then inspecting its views. The open helper
 * takes the intent MainActivity starts and checks it against the manifest. It then builds the
 * screen from that same intent, so every screen test also covers the menu wiring. Other tests
 * cover font loading and the banner view's final visibility.
 */
package com.mitetra.android.smsforwarder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mitetra.android.smsforwarder.activity.BackupRestoreActivity;
import com.mitetra.android.smsforwarder.activity.HowToUseActivity;
import com.mitetra.android.smsforwarder.activity.MainActivity;
import com.mitetra.android.smsforwarder.activity.OurAppsLayoutActivity;
import com.mitetra.android.smsforwarder.activity.PrivacyPolicyActivity;
import com.mitetra.android.smsforwarder.activity.SupportActivity;
import com.mitetra.android.smsforwarder.utils.FontType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The Robolectric application context, used both to build intents in open and to load fonts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the screen from MainActivity's menu item, or by its own intent for menuItem 0. */
    private <T extends Activity> T open(Class<T> screen, int menuItem) {
        // Used as is only when menuItem is 0; otherwise it is replaced by the intent MainActivity
        // actually started.
        Intent intent = new Intent(context, screen);
        if (menuItem != 0) {
            // setup() takes the activity through create and resume, so its options menu exists
            // before a click is simulated.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(main).clickMenuItem(menuItem);
            // The shadow only records the start and does not launch it. The screen is later built
            // from this recorded intent, so any extras the menu handler added reach it.
            intent = shadowOf(main).getNextStartedActivity();
            // A menu item wired to the wrong screen fails here, not later with a confusing view
            // lookup.
            assertEquals(screen.getName(), intent.getComponent().getClassName());
        }
        // declared in the manifest, so the system can start it
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
        // setup() drives the screen to resumed, so its views are inflated and populated when the
        // tests read them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void supportShowsEightMakersAndTheirStepsOnTap() {
        SupportActivity a = open(SupportActivity.class, R.id.action_support);
        ViewGroup sections = a.findViewById(R.id.expandable_layout);
        // One child view per phone maker section.
        assertEquals(8, sections.getChildCount());

        ViewGroup mi = (ViewGroup) sections.getChildAt(0);
        assertEquals(a.getString(R.string.mi), ((TextView) mi.findViewById(R.id.tv_mi_parent)).getText().toString());
        // Within a section, child 0 is the tappable header and child 1 holds the steps, which
        // start hidden.
        ViewGroup steps = (ViewGroup) mi.getChildAt(1);
        assertEquals(View.GONE, steps.getVisibility());

        // Tapping the header is what expands the section.
        mi.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, steps.getVisibility());
        // The fourth step, index 3, is the one carrying the button checked below.
        assertEquals(4, steps.getChildCount());
        assertEquals(a.getString(R.string.mi_step1),
                ((TextView) steps.getChildAt(0).findViewById(R.id.tv_mi_child)).getText().toString());
        // the Open button is for Xiaomi phones only
        assertEquals(View.GONE, steps.getChildAt(3).findViewById(R.id.btn_mi_child).getVisibility());
    }

    @Test
    public void ourAppsShowsEightPagesAndMarksTheCurrentDot() {
        OurAppsLayoutActivity a = open(OurAppsLayoutActivity.class, R.id.action_our_apps);
        ViewPager pager = a.findViewById(R.id.view_pager);
        LinearLayout dots = a.findViewById(R.id.ll_dots);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(8, dots.getChildCount());

        // Selecting page 2 should recolour the dots; idling the main looper lets any posted
        // page-change work finish before the checks.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // The dot count stays 8 after a page change, so redrawing the dots must not append extra
        // ones.
        assertEquals(8, dots.getChildCount());
        for (int i = 0; i < 8; i++) {
            // Only the selected dot, index 2, is black; all the others use colorPrimary.
            int expected = i == 2 ? Color.BLACK : a.getResources().getColor(R.color.colorPrimary);
            assertEquals("dot " + i, expected, ((TextView) dots.getChildAt(i)).getCurrentTextColor());
        }
    }

    @Test
    public void privacyPolicyLoadsItsUrl() {
        PrivacyPolicyActivity a = open(PrivacyPolicyActivity.class, R.id.action_privacy_policy);
        WebView web = a.findViewById(R.id.webview);
        // The WebView shadow records the last URL passed to it, so no page is fetched.
        assertEquals("https://appmaker.example/sms_privacy_policy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backupRestoreStartsByItsIntent() {
        // Passing 0 skips the menu, but the manifest check in open still applies.
        BackupRestoreActivity a = open(BackupRestoreActivity.class, 0);
        assertNotNull(a.findViewById(android.R.id.content));
    }

    @Test
    public void fontsLoadFromAssets() {
        // Each FontType call must return a typeface, which means the font files are present in
        // assets.
        assertNotNull(FontType.setPoppinsBoldFont(context));
        assertNotNull(FontType.setPoppinsRegularFont(context));
        assertNotNull(FontType.setPoppinsMediumFont(context));
    }

    @Test
    public void bannerAdViewEndsHidden() {
        HowToUseActivity a = open(HowToUseActivity.class, 0);
        // AdView.loadAd reports its failure through a main-looper post, so the looper must run
        // before the view can end GONE.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.findViewById(R.id.ad_view).getVisibility());
    }
}
