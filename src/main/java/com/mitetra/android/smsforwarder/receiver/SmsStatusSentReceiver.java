/*
 * Handles sent-result broadcasts for outgoing SMS. updateAndroidDatabase marks the system SMS row
 * sent or failed from the broadcast result and passes on the error code, while updateAppDatabase
 * runs a SentStatusCallback for the message id taken from the intent uri. On failure that callback
 * calls back through scheduleSentUpdate, which checks on the main thread whether the app is in the
 * foreground and, only when it is not, shows a sending-failed notification through
 * SentStatusUpdater.
 */
package com.mitetra.android.smsforwarder.receiver;

import extensions.SmsContextExtensions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.mitetra.commons.extensions.ContextQueries;
import com.mitetra.commons.helpers.TaskRunner;

import sending.SmsSender;

public final class SmsStatusSentReceiver extends SendStatusReceiver {

    /**
     * Static entry point so SentStatusCallback can reach the private scheduling method.
     */
    public static void scheduleSentUpdate(SmsStatusSentReceiver receiver, Context context, long messageId) {
        receiver.postSentUpdate(context, messageId);
    }

    private void postSentUpdate(Context context, long messageId) {
        new Handler(Looper.getMainLooper()).post(() -> runSentUpdateIfBackground(context, messageId));
    }

    private static void runSentUpdateIfBackground(Context context, long messageId) {
        Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
        // At RESUMED or above the app is in the foreground, so no failure notification is posted.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        Cursor cursor = ContextQueries.getCursor(context, false, true);

        TaskRunner.run(new SentStatusUpdater(context, messageId, cursor));
    }

    @Override
    public void updateAndroidDatabase(Context context, Intent intent, int resultCode) {
        Uri data = intent.getData();
        // Uses the broadcast's own result code rather than the resultCode argument.
        int onMessageSentStatus = getResultCode();
        SmsSender smsSender = SmsContextExtensions.getSmsSender(context);
        smsSender.updateSendingStatus(data, onMessageSentStatus == Activity.RESULT_OK ? Telephony.Sms.MESSAGE_TYPE_SENT : Telephony.Sms.MESSAGE_TYPE_FAILED);
        // errorCode defaults to -1 when the intent carries no such extra.
        smsSender.handleSendingError(onMessageSentStatus, intent.getIntExtra("errorCode", -1));
    }


    @Override
    public void updateAppDatabase(final Context context, Intent intent, final int resultCode) {
        Uri data = intent.getData();
        if (data != null) {
            String lastPathSegment = data.getLastPathSegment();
            // A null last path segment gives id 0, while a non-numeric one makes parseLong throw.
            final long messageId = lastPathSegment != null ? Long.parseLong(lastPathSegment) : 0L;
            TaskRunner.run(new SentStatusCallback(resultCode, this, context, messageId));
        }

    }


}
