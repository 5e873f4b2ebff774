package presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Ties the reply-forward, how-to-use and add-number screens to the purchase state.
 */
public class ReplyForwardPresenter {
    private final Context context;
    private final Activity activity;

    public ReplyForwardPresenter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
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
