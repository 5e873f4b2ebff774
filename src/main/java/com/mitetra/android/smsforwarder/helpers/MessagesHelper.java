package com.mitetra.android.smsforwarder.helpers;

import android.os.Handler;
import android.os.Looper;

import com.mitetra.android.smsforwarder.activity.ChatActivity;
import com.mitetra.android.smsforwarder.activity.InboxActivity;

/**
 * Reloads the messages on screen after the SMS provider changed.
 */
public final class MessagesHelper {

    private MessagesHelper() {
    }

    /**
     * Reloads the open inbox and conversation, on the main thread.
     */
    public static void refreshMessages() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InboxActivity inbox = InboxActivity.instance();
                if (inbox != null && !inbox.isDestroyed()) {
                    inbox.updateInbox();
                }
                ChatActivity chat = ChatActivity.instance();
                if (chat != null && !chat.isDestroyed()) {
                    chat.refreshSms();
                }
            }
        });
    }
}
