/*
 * Task that shows a sending-failed notification for one message: it looks up the message's
 * recipient address, the conversation thread for that address and a display name resolved with the
 * given cursor, then passes the name and thread id to the notification helper.
 * SmsStatusSentReceiver creates it only when the app is not in the foreground.
 */
package com.mitetra.android.smsforwarder.receiver;

import kotlin.Unit;

import extensions.SmsContextExtensions;

import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.database.Cursor;

import kotlin.jvm.functions.Function0;

final class SentStatusUpdater extends Lambda implements Function0 {
    final Context context;
    final Cursor cursor;
    final long messageId;

    @Override
    public Object invoke() {
        notifySendingFailed();
        return Unit.INSTANCE;
    }

    public final void notifySendingFailed() {
        String address = SmsContextExtensions.getMessageRecipientAddress(context, messageId);
        long threadId = SmsContextExtensions.getThreadId(context, address);
        String recipientName = SmsContextExtensions.getNameFromAddress(context, address, cursor);
        SmsContextExtensions.getNotificationHelper(context).showSendingFailedNotification(recipientName, threadId);
    }

    SentStatusUpdater(Context context, long messageId, Cursor cursor) {
        super(0);
        this.context = context;
        this.messageId = messageId;
        this.cursor = cursor;
    }
}
