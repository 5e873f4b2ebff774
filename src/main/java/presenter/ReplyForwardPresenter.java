package presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Ties the reply-forward, how-to-use and add-number screens to the purchase state. The screens
 * make one and read nothing from it; the receiver asks isPremium before its monthly limit.
 */
public class ReplyForwardPresenter {

    public ReplyForwardPresenter(Context context, Activity activity) {
    }

    /**
     * True once a purchase stored "smsSuccess" = "success" in the default preferences, the same
     * flag SmsBroadcastReceiver checks before its monthly limit.
     */
    public static boolean isPremium(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("smsSuccess", "").equals("success");
    }
}
