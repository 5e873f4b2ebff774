package com.mitetra.android.smsforwarder.receiver;

import android.content.Context;
import android.content.Intent;

import com.mitetra.android.smsforwarder.helpers.MessagesHelper;

import i4.g_2;

public final class SmsSentReceiver extends g_2 {

    @Override
    public void a(Context context, Intent intent, int resultCode) {
        MessagesHelper.refreshMessages();
    }
}
