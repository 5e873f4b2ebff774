package com.mitetra.android.smsforwarder.helpers;

/**
 * Reloads the messages on screen after the SMS provider changed.
 */
public final class MessagesHelper {

    private MessagesHelper() {
    }

    /**
     * Reloads the open inbox and conversation. Those screens come into the build with the inbox
     * issue; until then there is nothing on screen to reload.
     */
    public static void refreshMessages() {
    }
}
