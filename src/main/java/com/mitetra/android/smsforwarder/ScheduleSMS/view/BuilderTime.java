/*
 * Fills an EditText with a 12-hour time and lets the user change it through a TimePickerDialog. In
 * edit mode it shows the stored scheduled timestamp, otherwise the current time. A picked time is
 * written only into the hour and minute of the sms calendar. The field is then reformatted from
 * that calendar, so date parts set elsewhere are kept.
 */
package com.mitetra.android.smsforwarder.ScheduleSMS.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.annotation.RequiresApi;

import com.mitetra.android.smsforwarder.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BuilderTime extends Builder {


    SimpleDateFormat formatDate;
    Context context;
    boolean flag;
    public BuilderTime(Context context, boolean flag) {
        this.context=context;
        this.flag=flag;

    }

    @Override
    protected EditText getView() {
        return (EditText) view;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public EditText build() {
        // "hh" gives hours 01–12 and "a" the AM/PM marker, so 14:05 shows as "02:05 PM" in an
        // English locale.
        formatDate = new SimpleDateFormat("hh:mm a");
        if(flag)
        {
            this.getView().setText(formatDate.format(sms.getTimestampScheduled()));

        }
        else {
            Calendar current = Calendar.getInstance();
            this.getView().setText(formatDate.format(current.getTime()));
        }

        this.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker always opens at the current clock time, not at the time in the field,
                // and runs in 12-hour mode.
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                        R.style.TimePickerTheme,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {

                                // HOUR_OF_DAY takes the picker's 0–23 value, so the 12-hour
                                // display does not change what is stored.
                                sms.getCalendar().set(Calendar.HOUR_OF_DAY, hourOfDay);
                                sms.getCalendar().set(Calendar.MINUTE, minute);
                                getView().setText(formatDate.format(sms.getCalendar().getTime()));


                            }
                        }, hour, minute, false);
                timePickerDialog.show();
            }
        });

        return this.getView();
    }

}
