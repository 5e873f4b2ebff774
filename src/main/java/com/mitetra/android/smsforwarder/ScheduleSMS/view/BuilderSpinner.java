/*
 * Builds the Spinner that sets how a scheduled SMS repeats: no repeat, daily, weekly, monthly or
 * yearly. In edit mode build() preselects the stored mode. It then installs a listener that writes
 * the chosen mode into sms and recomputes its calendar through CalendarResolver. Positions in
 * modes, in value and in the listener's position checks must stay in the same order. Choosing
 * weekly hides the date view and opens a seven-day dialog whose buttons store the weekday name,
 * relabel repeat_text and advance the calendar to that day. Monthly and yearly reuse the day and
 * month held statically by BuilderDate.
 */
package com.mitetra.android.smsforwarder.ScheduleSMS.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.ScheduleSMS.CalendarResolver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuilderSpinner extends Builder {

    /**
     * Hidden while the weekly item is selected and shown for every other item.
     */
    RelativeLayout date_image;
    /**
     * Last weekday tapped in the dialog, numbered like java.util.Calendar weekdays: 1 for Sunday
     * through 7 for Saturday.
     */
    int pos;
    TextView repeat_text;
    /**
     * Maps each mode name to its spinner index; only the no-argument constructor fills it.
     */
    Map<String, Integer> keys = new HashMap<>();
    List<String> values = new ArrayList<>();
    /**
     * Index equals spinner position, so onItemSelected can store modes[position] directly.
     */
    private static final String[] modes = {

            "RECURRING_NO",
            "RECURRING_DAILY",
            "RECURRING_WEEKLY",
            "RECURRING_MONTHLY",
            "RECURRING_YEARLY"
    };

    Context context;
    /**
     * True when editing an existing message; build() then preselects its stored mode.
     */
    boolean flag;

    boolean w_flag=false;

    /**
     * Fills keys only; context stays null and flag stays false.
     */
    public BuilderSpinner() {

        for (int i = 0; i < modes.length; i++) {
            keys.put(modes[i], i);
        }
    }

    public BuilderSpinner(Context context, boolean flag) {

        this.context=context;
        this.flag=flag;
    }

    /**
     * Labels shown by CustomAdapter, in the same order as modes.
     */
    String []value={"No Repeat","Daily","Weekly","Monthly","Yearly"};


    @Override
    protected Spinner getView() {
        return (Spinner) view;
    }

    public BuilderSpinner setDateImage(RelativeLayout dateImage) {
        this.date_image = dateImage;
        return this;
    }

    public BuilderSpinner setRepeatText(TextView repeatText) {
        this.repeat_text = repeatText;
        return this;
    }

    @Override
    public View build() {

        getView().setPrompt("Repeat");
        CustomAdapter adapter = new CustomAdapter(context, value);
        getView().setAdapter(adapter);
        // Defaults to position 0, "No Repeat", for new messages and for any stored mode not
        // matched below.
        int selectPosition = 0;
        if (flag)
        {

            // Tells the first onItemSelected call, caused by the preselection, to keep the stored
            // values and not to open the weekday dialog.
            w_flag=true;
            // For example, a stored "RECURRING_MONTHLY" selects position 3.
            if (!sms.getRecurringMode().equals("RECURRING_NO")) {
                if (sms.getRecurringMode().equals("RECURRING_DAILY")) {
                    selectPosition = 1;
                } else if (sms.getRecurringMode().equals("RECURRING_WEEKLY")) {
                    selectPosition = 2;
                    // Shows the stored weekday name as saved, for example "Repeat (mon)", because
                    // the dialog will not open on this pass.
                    repeat_text.setText("Repeat (" + sms.getWeekday_name() + ")");

                } else if (sms.getRecurringMode().equals("RECURRING_MONTHLY")) {

                    selectPosition = 3;
                } else if (sms.getRecurringMode().equals("RECURRING_YEARLY")) {
                    selectPosition = 4;
                }
            }
        }
        // The listener is attached after this call, and the w_flag set above absorbs the callback
        // that follows.
        getView().setSelection(selectPosition);
        getView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs before the w_flag return, so an edited weekly message also starts with the
                // date view hidden.
                if (position == 2)
                    date_image.setVisibility(View.GONE);
                else
                    date_image.setVisibility(View.VISIBLE);
                // The preselection pass in edit mode keeps the stored mode, weekday and date.
                if (w_flag) {
                    w_flag = false;
                    return;
                }
                // The weekday is cleared on every change; only a tap in the weekly dialog sets it
                // again.
                sms.setRecurringMode(modes[position]);
                sms.setWeekday_name("");
        int month=BuilderDate.getSelected_month();
        BuilderDate.getSelected_Year();
        int day=BuilderDate.getSelected_day();

                Log.d("spinner value",sms.getRecurringMode());
                // Every user choice first resets the calendar and advances it by the new mode;
                // monthly, yearly and weekly then run a further pass below.
                new CalendarResolver()
                        .setCalendar(sms.getCalendar())
                        .setRecurringMode(sms.getRecurringMode())
                        .reset()
                        .advance();
        if(position==0)
        {
            repeat_text.setText("Repeat");
        }
        if(position==1){
            repeat_text.setText("Repeat");
        }
        if(position==4)
        {
            // Yearly: reset and advance using the day picked in BuilderDate, then apply the picked
            // month in a second pass.
            new CalendarResolver()
                    .setCalendar(sms.getCalendar())
                    .setRecurringMode(sms.getRecurringMode())
                    .reset()
                    .setDayOfMonth(day)

                    .advance();

            // The year is forced to the current year between the two passes, so the month pass
            // starts from this year.
            sms.getCalendar().set(Calendar.YEAR,Calendar.getInstance().get(Calendar.YEAR));
            new CalendarResolver()
                    .setCalendar(sms.getCalendar())
                    .setRecurringMode(sms.getRecurringMode())
                    .setMonth(month)
                 .advance();


            repeat_text.setText("Repeat");

        }
       if(position==3){
          // Monthly: reset and advance again with the day of month picked in BuilderDate.
          new CalendarResolver()
                  .setCalendar(sms.getCalendar())
                  .setRecurringMode(sms.getRecurringMode())
                  .reset()
                  .setDayOfMonth(day)
                  .advance();
           repeat_text.setText("Repeat");

       }
                if(position==2)
                {
        // This is false on every user selection: the preselection pass in edit mode returned
        // above.
        if(!w_flag)
        {
            // Built and reset once per weekly selection and shared by all seven buttons; it
            // advances only when a day is tapped.
            CalendarResolver weekdayResolver=new CalendarResolver()
                    .setCalendar(sms.getCalendar())
                    .setRecurringMode(sms.getRecurringMode())
                    .reset();
            final Dialog dialog = new Dialog(context, R.style.PauseDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alarm_dialog);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Pins the dialog to the bottom-left corner, offset 10 and 5 pixels.
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

            wmlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            wmlp.x = 10;
            wmlp.y = 5;

            TextView tv_monday, tv_tuesday, tv_wednesday, tv_thursday, tv_friday, tv_saturday, tv_sunday;
            tv_monday = dialog.findViewById(R.id.tv_monday);
            tv_tuesday = dialog.findViewById(R.id.tv_tuesday);
            tv_wednesday = dialog.findViewById(R.id.tv_wednesday);
            tv_thursday = dialog.findViewById(R.id.tv_thursday);
            tv_friday = dialog.findViewById(R.id.tv_friday);
            tv_saturday = dialog.findViewById(R.id.tv_saturday);
            tv_sunday = dialog.findViewById(R.id.tv_sunday);

            // Sunday passes 1 and Saturday 7, matching the numbering kept in pos.
            tv_sunday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos=1;
                    savePosition(weekdayResolver,pos);
                    sms.setWeekday_name("sun");
                    repeat_text.setText("Repeat (Sun)");
                    dialog.dismiss();
                }
            });
            tv_monday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos=2;
                    savePosition(weekdayResolver,pos);
                    sms.setWeekday_name("mon");
                    repeat_text.setText("Repeat (Mon)");

                    dialog.dismiss();
                }
            });
            tv_tuesday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos=3;
                    savePosition(weekdayResolver,pos);
                    sms.setWeekday_name("tue");
                    repeat_text.setText("Repeat (Tue)");

                    dialog.dismiss();
                }
            });
            tv_wednesday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos=4;
                    savePosition(weekdayResolver,pos);
                    sms.setWeekday_name("wed");
                    repeat_text.setText("Repeat (Wed)");

                    dialog.dismiss();
                }
            });
            tv_thursday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos=5;
                    savePosition(weekdayResolver,pos);
                    sms.setWeekday_name("thus");
                    repeat_text.setText("Repeat (Thus)");

                    dialog.dismiss();
                }
            });
            tv_friday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos=6;
                    savePosition(weekdayResolver,pos);
                    sms.setWeekday_name("fri");
                    repeat_text.setText("Repeat (Fri)");

                    dialog.dismiss();
                }
            });
            tv_saturday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos=7;
                    savePosition(weekdayResolver,pos);
                    sms.setWeekday_name("sat");
                    repeat_text.setText("Repeat (Sat)");

                    dialog.dismiss();
                }
            });

                        // If the dialog is dismissed without a tap, the mode stays weekly and the
                        // weekday name stays empty.
                        dialog.show();
        }
                        }
                w_flag=false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return getView();
    }
    private void savePosition(CalendarResolver resolver,int weekDay) {

        if (isWeekly()) {

            resolver.setWeekDay(weekDay).advance();

        }

    }
    public boolean isWeekly() {

        return sms.getRecurringMode().equals("RECURRING_WEEKLY");

    }
    /**
     * Appends the five localized labels to values on every call and hands the adapter a copy of
     * the list; build() uses CustomAdapter instead.
     */
    protected ArrayAdapter getAdapter() {
        values.add(activity.getString(R.string.form_recurring_mode_no));
        values.add(activity.getString(R.string.form_recurring_mode_daily));
        values.add(activity.getString(R.string.form_recurring_mode_weekly));
        values.add(activity.getString(R.string.form_recurring_mode_monthly));
        values.add(activity.getString(R.string.form_recurring_mode_yearly));


        ArrayAdapter adapter = new ArrayAdapter(
                activity,
                R.layout.spinner_item,
                new ArrayList<>(values)
        );

        return adapter;


    }


    /**
     * Row adapter over plain label strings; it shows one row per label and reports neither items
     * nor ids.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        String [] spinner_mode;
        int[] flags;
        LayoutInflater inflater;

        public CustomAdapter(Context applicationContext, String[] spinner_mode) {
            this.context = applicationContext;
            this.spinner_mode = spinner_mode;
            inflater = LayoutInflater.from(applicationContext);
        }

        @Override
        public int getCount() {
            return spinner_mode.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on each call and ignores the passed-in view, so rows are never
            // reused.
            view = inflater.inflate(R.layout.row_for_spinner, null);
            TextView modeText = view.findViewById(R.id.tv_mode);



            modeText.setText(spinner_mode[i]);


            return view;
        }
    }
}
