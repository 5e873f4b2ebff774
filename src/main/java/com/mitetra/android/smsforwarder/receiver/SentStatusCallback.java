/*
 * Task built by SmsStatusSentReceiver.updateAppDatabase to apply one send result to the app's
 * message table: RESULT_OK sets the message type to sent, any other code first asks the receiver
 * to schedule a failure notification and then marks the message failed. In both cases
 * MessagesHelper.refreshMessages runs after the update.
 */
package com.mitetra.android.smsforwarder.receiver;

import kotlin.Unit;

import extensions.SmsContextExtensions;

import kotlin.jvm.internal.Lambda;

import android.app.Activity;
import android.content.Context;
import android.provider.Telephony;

import com.mitetra.android.smsforwarder.helpers.MessagesHelper;

import kotlin.jvm.functions.Function0;

final class SentStatusCallback extends Lambda implements Function0 {
    final Context context;
    final int resultCode;
    final SmsStatusSentReceiver receiver;
    final long messageId;

    @Override
    public Object invoke() {
        updateStatusAndNotify();
        return Unit.INSTANCE;
    }

    public final void updateStatusAndNotify() {
        int messageType;
        if (resultCode == Activity.RESULT_OK) {
            messageType = Telephony.Sms.MESSAGE_TYPE_SENT;
        } else {
            SmsStatusSentReceiver.scheduleSentUpdate(receiver, context, messageId);
            messageType = Telephony.Sms.MESSAGE_TYPE_FAILED;
        }
        SmsContextExtensions.getMessagesDao(context).updateType(messageId, messageType);
        MessagesHelper.refreshMessages();
    }

    SentStatusCallback(int resultCode, SmsStatusSentReceiver receiver, Context context, long messageId) {
        // Arity 0 matches Function0, so invoke takes no arguments.
        super(0);
        this.resultCode = resultCode;
        this.receiver = receiver;
        this.context = context;
        this.messageId = messageId;
    }
}
