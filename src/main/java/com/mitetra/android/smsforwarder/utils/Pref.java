package com.mitetra.android.smsforwarder.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method reopens the private "APP_PREF" file; the shared static field makes calls from
 * several threads interfere.
 */
public class Pref
{

    private static SharedPreferences sharedPreferences;

    public static void openPref(Context context)
    {
        sharedPreferences = context.getSharedPreferences(Const.PREF_FILE, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String value)
    {
        openPref(context);
        String val = sharedPreferences.getString(key, value);
        // The field is cleared after each call, so every method must call openPref first.
        sharedPreferences = null;
        return val;
    }

    public static void setValue(Context context, String key, int value)
    {
        openPref(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // commit writes synchronously, blocking the caller until the value is stored.
        editor.commit();
        sharedPreferences = null;
    }

    /**
     * getInt throws ClassCastException if the key was saved as another type.
     */
    public static int getValue(Context context, String key, int value)
    {
        openPref(context);
        int val = sharedPreferences.getInt(key, value);
        sharedPreferences = null;
        return val;
    }

    public static void setValue(Context context, String key, String value)
    {
        openPref(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
        sharedPreferences = null;
    }

    public static boolean getValue(Context context, String key, boolean value)
    {
        openPref(context);
        boolean val = sharedPreferences.getBoolean(key, value);
        sharedPreferences = null;
        return val;
    }

    public static void setValue(Context context, String key, boolean value)
    {
        openPref(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
        sharedPreferences = null;
    }

    public static void deleteAll(Context context)
    {
        openPref(context);
        // Removes every key, including the first-time flag and count.
        sharedPreferences.edit().clear().commit();
    }
}
