/*
 * Persists one first-launch flag in the "welcome" preferences file. isFirstTimeLaunch reports true
 * until setFirstTimeLaunch stores a value, and each write is committed synchronously through the
 * editor created once in the constructor.
 */
package com.mitetra.android.smsforwarder.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    Context _context;
    /**
     * 0 equals Context.MODE_PRIVATE, so the preferences file is private to this app.
     */
    int PRIVATE_MODE = 0;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private static final String PREF_NAME = "welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public PrefManager(Context context) {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

}
