/*
 * Holds one scheduled SMS: when it was created, when it should be sent, to whom, with what text,
 * on which subscription, its status and result, and how it repeats. The scheduled time lives in
 * one Calendar that is never replaced. The millisecond getter and setter read and write it, and
 * getCalendar hands out that same object so a form can set its fields directly. A model made with
 * the empty constructor starts pending and not recurring, with empty strings and the current time
 * as its schedule.
 */
package com.mitetra.android.smsforwarder.model;

import java.util.Calendar;

/**
 * One scheduled SMS, a row of schedule_sms keyed by its creation time.
 */
public class SmsModel {

    /**
     * Default status of a model made with the empty constructor.
     */
    public static final String STATUS_PENDING = "PENDING";

    private Long timestampCreated = 0L;
    private final Calendar calendar = Calendar.getInstance();
    private String recipientNumber = "";
    private String recipientName = "";
    private String message = "";
    private String status = STATUS_PENDING;
    private String result = "";
    private int subscriptionId;
    private String recurringMode = "RECURRING_NO";
    private String weekday_name = "";
    private String time_format = "";

    public SmsModel() {
    }

    /**
     * A row as the schedule list reads it: datetimeScheduled is the stored text of the epoch
     * milliseconds and time_format its display form.
     */
    public SmsModel(long timestampCreated, String time_format, String datetimeScheduled, String recipientNumber,
                    String recipientName, String message, String status, String result, int subscriptionId,
                    String recurringMode, String weekday_name) {
        this.timestampCreated = timestampCreated;
        this.time_format = time_format;
        // Long.parseLong throws NumberFormatException if the stored text is not a plain integer,
        // so a malformed row fails the whole construction.
        setTimestampScheduled(Long.parseLong(datetimeScheduled));
        this.recipientNumber = recipientNumber;
        this.recipientName = recipientName;
        this.message = message;
        this.status = status;
        this.result = result;
        this.subscriptionId = subscriptionId;
        this.recurringMode = recurringMode;
        this.weekday_name = weekday_name;
    }

    /**
     * Notification id of the row: its creation time cut to an int.
     */
    public int getId() {
        // The cast keeps the low 32 bits. For example, 4294967297 gives 1, so two creation times
        // that differ by a multiple of 2^32 get the same id.
        return (int) timestampCreated.longValue();
    }

    public String getTime_format() {
        return time_format;
    }

    public Long getTimestampCreated() {
        return timestampCreated;
    }

    public void setTimestampCreated(Long timestampCreated) {
        this.timestampCreated = timestampCreated;
    }

    public long getTimestampScheduled() {
        return calendar.getTimeInMillis();
    }

    public void setTimestampScheduled(long timestampScheduled) {
        calendar.setTimeInMillis(timestampScheduled);
    }

    /**
     * The scheduled time; the form's date and time pickers set its fields in place.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    public String getRecipientNumber() {
        return recipientNumber;
    }

    public void setRecipientNumber(String recipientNumber) {
        this.recipientNumber = recipientNumber;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getRecurringMode() {
        return recurringMode;
    }

    public void setRecurringMode(String recurringMode) {
        this.recurringMode = recurringMode;
    }

    public String getWeekday_name() {
        return weekday_name;
    }

    public void setWeekday_name(String weekday_name) {
        this.weekday_name = weekday_name;
    }
}
