package com.mitetra.android.smsforwarder.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mitetra.android.smsforwarder.R;

public class Utils {

    /**
     * Slides the next screen in from the right; called right after startActivity.
     */
    public static void startFromRightToLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Slides the closing screen out to the right; called right after finish or back.
     */
    public static void finishFromLeftToRight(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Records a usage event (what happened, with its category and label) in the log.
     */
    public static void addEvent(Context context, String event, String category, String label) {
        Log.i("Event", event + " / " + category + " / " + label);
    }
}
