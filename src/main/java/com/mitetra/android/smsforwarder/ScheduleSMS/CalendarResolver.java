package com.mitetra.android.smsforwarder.ScheduleSMS;

import java.util.Calendar;

/**
 * Moves a scheduled message's calendar to its next due time. Month (1 to 12), day of month and
 * weekday (Calendar.SUNDAY to Calendar.SATURDAY) are applied first when set; advance() then steps
 * by the recurring mode's period until the time is in the future. RECURRING_NO is never stepped.
 */
public class CalendarResolver {

    private Calendar calendar;
    private String recurringMode = "RECURRING_NO";
    private int month;
    private int dayOfMonth;
    private int weekDay;

    public CalendarResolver setCalendar(Calendar calendar) {
        this.calendar = calendar;
        return this;
    }

    public CalendarResolver setRecurringMode(String recurringMode) {
        this.recurringMode = recurringMode;
        return this;
    }

    public CalendarResolver setMonth(int month) {
        this.month = month;
        return this;
    }

    public CalendarResolver setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
        return this;
    }

    public CalendarResolver setWeekDay(int weekDay) {
        this.weekDay = weekDay;
        return this;
    }

    /**
     * Puts the calendar back on today's date; its time of day stays.
     */
    public CalendarResolver reset() {
        Calendar today = Calendar.getInstance();
        calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        return this;
    }

    public Calendar advance() {
        if (month > 0) {
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        if (dayOfMonth > 0) {
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        if (weekDay > 0) {
            calendar.set(Calendar.DAY_OF_WEEK, weekDay);
        }

        int field;
        switch (recurringMode) {
            case "RECURRING_DAILY":
                field = Calendar.DAY_OF_YEAR;
                break;
            case "RECURRING_WEEKLY":
                field = Calendar.WEEK_OF_YEAR;
                break;
            case "RECURRING_MONTHLY":
                field = Calendar.MONTH;
                break;
            case "RECURRING_YEARLY":
                field = Calendar.YEAR;
                break;
            default:
                return calendar;
        }
        // Each step is counted from the same start and the set day of month is applied again, so
        // a day such as the 31st is not lost after a shorter month.
        Calendar start = (Calendar) calendar.clone();
        long now = System.currentTimeMillis();
        for (int steps = 1; calendar.getTimeInMillis() <= now; steps++) {
            calendar.setTimeInMillis(start.getTimeInMillis());
            calendar.add(field, steps);
            if (dayOfMonth > 0) {
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
        }
        return calendar;
    }
}
