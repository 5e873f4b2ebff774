/*
 * Fills the inherited view, which must be a TextView, with the name of the network operator read
 * from TelephonyManager at the moment build is called.
 */
package com.mitetra.android.smsforwarder.ScheduleSMS.view;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

public class BuildSimName extends Builder {
    Context context;

    @Override
    protected TextView getView() {
        return (TextView) view;
    }

    public BuildSimName(Context co) {
        context = co;
    }

    @Override
    public TextView build() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        this.getView().setText(carrierName);
        return getView();
    }
}
