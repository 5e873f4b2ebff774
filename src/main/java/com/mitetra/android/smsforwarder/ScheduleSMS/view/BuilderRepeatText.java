/*
 * Returns the inherited view cast to TextView; build sets nothing on it.
 */
package com.mitetra.android.smsforwarder.ScheduleSMS.view;

import android.widget.TextView;

public class BuilderRepeatText extends Builder {

    @Override
    protected TextView getView() {
        return (TextView)this.view;
    }
    @Override
    public TextView build() {
        return getView();
    }
}
