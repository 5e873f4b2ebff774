package shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences, opened once for a receiver run.
 */
public class SharedValues {
    private final SharedPreferences preferences;

    public SharedValues(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
