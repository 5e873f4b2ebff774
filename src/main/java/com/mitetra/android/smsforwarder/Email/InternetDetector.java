package com.mitetra.android.smsforwarder.Email;

import android.content.Context;

/**
 * Made by the screens and receivers that send e-mail; none of them calls anything on it.
 */
public class InternetDetector {

    public InternetDetector(Context context) {
    }
}
