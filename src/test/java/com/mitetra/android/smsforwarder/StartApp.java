/*
 * Starts whichever activity the manifest marks as launcher and shows what it displays. Each pass
 * selects one page of the first ViewPager found, or the screen as is when there is none. It lays
 * the window out at a fixed size and prints the title, the tab title and the text shown on screen.
 * The same frame is then drawn into target/start-<page>.png.
 */
package com.mitetra.android.smsforwarder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command (README): launches the manifest's launcher activity under Robolectric, which
 * stands in for the device, and prints what each tab of the screen shows. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * One fixed screen size, used for measure and layout, for the bitmap, and as the right-hand
     * cutoff in print.
     */
    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The launcher's class is loaded by name. asSubclass throws ClassCastException if it is
        // not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        ViewPager pager = find(root, ViewPager.class);
        // Without a pager the loop runs once over the screen as it is.
        int pages = pager == null ? 1 : pager.getAdapter().getCount();
        for (int page = 0; page < pages; page++) {
            if (pager != null) {
                // false turns off smooth scrolling, so the page is in place without animation
                // frames.
                pager.setCurrentItem(page, false);
            }
            ShadowLooper.idleMainLooper();
            // Measuring and laying out explicitly at WIDTH by HEIGHT gives every view real bounds.
            // print reads these bounds, and draw needs them.
            root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, WIDTH, HEIGHT);
            System.out.println("=== " + activity.getTitle()
                    + (pager == null ? "" : " / tab " + pager.getAdapter().getPageTitle(page)));
            print(root, 0);
            Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory. If target does not exist,
            // FileOutputStream throws FileNotFoundException.
            try (FileOutputStream out = new FileOutputStream("target/start-" + page + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * Depth-first search that checks the view itself before its children. It returns the first
     * match, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(View view, int left) {
        // Off-screen pages of the pager are laid out too; only what lies on the screen counts.
        if (!view.isShown() || left >= WIDTH || left + view.getWidth() <= 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // The child's x is the parent's x plus the child's offset, minus the parent's
                // horizontal scroll. Example: with the pager scrolled to 1080, page 1 at offset
                // 1080 lands at 0 and prints. Page 0 lands at -1080, ends at 0 and is skipped.
                print(child, left + child.getLeft() - view.getScrollX());
            }
        }
    }
}
