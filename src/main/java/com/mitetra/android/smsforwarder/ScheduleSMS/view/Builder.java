package com.mitetra.android.smsforwarder.ScheduleSMS.view;

import android.app.Activity;
import android.view.View;

import com.mitetra.android.smsforwarder.model.SmsModel;

/**
 * Base of the schedule form's field builders: each one gets its view, the message it edits and
 * the screen, then build() fills the view and ties it to the message.
 */
public abstract class Builder {

    protected View view;
    protected SmsModel sms;
    protected Activity activity;

    public Builder setView(View view) {
        this.view = view;
        return this;
    }

    public Builder setSms(SmsModel sms) {
        this.sms = sms;
        return this;
    }

    public Builder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    protected abstract View getView();

    public abstract View build();
}
