package com.mitetra.android.smsforwarder.Email;

import android.content.Context;

/**
 * Kept by the screens and receivers that send e-mail, for the context they run in.
 */
public class InternetDetector {

    private final Context mContext;

    public InternetDetector(Context context) {
        mContext = context;
    }
}
