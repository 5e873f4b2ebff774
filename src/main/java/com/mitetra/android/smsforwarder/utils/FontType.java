package com.mitetra.android.smsforwarder.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontType {


    /**
     * Each call reads the file from assets again and returns a new Typeface; createFromAsset
     * throws if the path under fonts/ does not exist.
     */
    public static Typeface setPoppinsBoldFont(Context mContext) {
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/poppins_bold.ttf");
        return tf;
    }

    public static Typeface setPoppinsRegularFont(Context mContext) {
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/poppins_regular.ttf");
        return tf;
    }

    public static Typeface setPoppinsMediumFont(Context mContext) {
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/poppins_medium.ttf");
        return tf;
    }
}
