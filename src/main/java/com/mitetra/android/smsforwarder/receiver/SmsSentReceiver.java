/*
 * Reloads the app's message list whenever the send-message library's SentReceiver reports a status
 * change; the result code is not examined.
 */
package com.mitetra.android.smsforwarder.receiver;

import android.content.Context;
import android.content.Intent;

import com.mitetra.android.smsforwarder.helpers.MessagesHelper;

import com.klinker.android.send_message.SentReceiver;

public final class SmsSentReceiver extends SentReceiver {

    @Override
    public void onMessageStatusUpdated(Context context, Intent intent, int resultCode) {
        MessagesHelper.refreshMessages();
    }
}
