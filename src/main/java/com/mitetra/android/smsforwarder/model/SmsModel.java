package com.mitetra.android.smsforwarder.model;

import java.util.Calendar;

/**
 * One scheduled SMS, a row of schedule_sms keyed by its creation time.
 */
public class SmsModel {

    public static final String STATUS_PENDING = "PENDING";
    public static final String STATUS_SENT = "SENT";
    public static final String STATUS_DELIVERED = "DELIVERED";
    public static final String STATUS_FAILED = "FAILED";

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
