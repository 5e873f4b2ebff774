/*
 * Returns the inherited view cast to RelativeLayout without configuring it; build throws
 * ClassCastException if the view is of another type.
 */
package com.mitetra.android.smsforwarder.ScheduleSMS.view;

import android.widget.RelativeLayout;

public class BuilderDateImage extends Builder {
    @Override
    protected RelativeLayout getView() {
        return (RelativeLayout)view;
    }

    @Override
    public RelativeLayout build() {
        return getView();
    }
}
