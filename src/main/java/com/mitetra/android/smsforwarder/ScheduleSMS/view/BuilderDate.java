/*
 * Backs a date field with a picker dialog and writes the picked date into the message's calendar.
 * build fills the field with the scheduled date or today's date. It also sets a click listener
 * that opens the picker on myCalendar's date. A picked date updates the message calendar,
 * myCalendar and the label, then runs CalendarResolver.advance. The year, 1-based month and day
 * are published through static fields shared by every instance.
 */
package com.mitetra.android.smsforwarder.ScheduleSMS.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.ScheduleSMS.CalendarResolver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BuilderDate extends Builder {

    /**
     * Date the picker opens on: the current time at first, the scheduled time when flag is set,
     * and later the last picked date.
     */
    final Calendar myCalendar = Calendar.getInstance();
    Context context;
    int _year;
    int month;
    int day;
    /**
     * These are static, so the getters below return the date last picked in any BuilderDate, not
     * one bound to this instance.
     */
    private static int selected_month;
    private static int selected_year;
    private static int selected_day;
    boolean flag;

    public BuilderDate(Context co, boolean flag) {
        context = co;
        this.flag = flag;
    }

    @Override
    protected EditText getView() {
        return (EditText) view;
    }

    @Override
    public EditText build() {
        // When flag is true the field shows the message's scheduled date, otherwise today's date.
        // myCalendar starts at that date, so the picker first opens on it.
        if (flag) {
            myCalendar.setTimeInMillis(sms.getTimestampScheduled());
            DateFormat.getDateFormat(context);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String date = sdf.format(sms.getTimestampScheduled());
            getView().setText(date);
        } else {
            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
            getView().setText(sdf.format(new Date()));
        }
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int Year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day are set; the hour and minute already in each calendar
                // are kept.
                sms.getCalendar().set(Calendar.YEAR, Year);
                sms.getCalendar().set(Calendar.MONTH, monthOfYear);
                sms.getCalendar().set(Calendar.DAY_OF_MONTH, dayOfMonth);


                myCalendar.set(Calendar.YEAR, Year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabel();
                // The picker's month is zero-based, so January arrives as 0 and is stored as 1.
                month = monthOfYear + 1;
                day = dayOfMonth;
                _year = Year;
                CalendarResolver resolver = new CalendarResolver()
                        .setCalendar(sms.getCalendar())
                        .setRecurringMode(sms.getRecurringMode())
                        .setMonth(month);
                // advance runs after the new date is written into the message calendar, so it
                // starts from the picked date.
                resolver.advance();
                setSelected_month();
                setSelected_year();
                setSelected_day();
            }
        };

        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(context, R.style.TimePickerTheme, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                // show does not block, so these lines run as soon as the dialog opens. The message
                // calendar takes myCalendar's date even if the dialog is then cancelled, for
                // example today's date when flag was false. The static fields are not updated
                // here.
                month = myCalendar.get(Calendar.MONTH) + 1;
                day = myCalendar.get(Calendar.DAY_OF_MONTH);
                _year = myCalendar.get(Calendar.YEAR);
                sms.getCalendar().set(Calendar.YEAR, myCalendar.get(Calendar.YEAR));
                sms.getCalendar().set(Calendar.MONTH, myCalendar.get(Calendar.MONTH));
                sms.getCalendar().set(Calendar.DAY_OF_MONTH, myCalendar.get(Calendar.DAY_OF_MONTH));

            }
        });
        return getView();
    }

    private void setSelected_month() {
        selected_month = this.month;
    }

    private void setSelected_year() {
        selected_year = this._year;
    }

    private void setSelected_day() {
        selected_day = this.day;
    }

    /**
     * Static int fields start at 0, so each getter returns 0 until some instance has handled a
     * picked date.
     */
    public static int getSelected_month() {
        return selected_month;
    }

    public static int getSelected_day() {
        return selected_day;
    }

    public static int getSelected_Year() {
        return selected_year;
    }

    /**
     * Pads day and month to two digits each, giving dd/MM/yyyy with ASCII digits because of
     * Locale.US.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        getView().setText(sdf.format(myCalendar.getTime()));
    }
}
