package com.mitetra.android.smsforwarder.utils;

import android.annotation.SuppressLint;

@SuppressLint("SdCardPath")
public class Const {
    public static final String PREF_FILE = "APP_PREF";
    public static final String PREF_SIM_SELECTION = "sim_selection";
    public static final String PREF_RULE_TITLE = "rule_title";
    /**
     * Stored preference keys: changing a string, spelling included, orphans values already saved
     * under the old key.
     */
    public static final String IsFristTime = "isfristtime";
    public static final String COUNT = "count";

    public static final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    /**
     * Used as the IronSource user id when no advertiser id is available.
     */
    public static final String FALLBACK_USER_ID = "userId";

    /**
     * SIM choices are stored as the strings "0" and "1", not as ints.
     */
    public static final String PREF_SIM_NUMBER_ONE = "0";
    public static final String PREF_SIM_NUMBER_TWO = "1";

}
