/*
 * Stand-in for the in-app billing helper (Google Play billing is a service of the Play Store app,
 * which cannot run here). Passes the Play Store's "purchases updated" broadcast on to a listener;
 * here nothing sends that broadcast.
 */
package com.mitetra.android.smsforwarder.utils.InappPurchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
