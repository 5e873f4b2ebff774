/*
 * Describes one outgoing forward: rule ID, insert and send times, month and year, SIM number,
 * sender, forward-to target, body, and email from, to, subject, body and type. The
 * fourteen-argument constructor fills all of these except OutQueueID and SMSDateTime. The
 * no-argument constructor leaves everything null or 0, for filling one setter at a time.
 * OutQueueID and RuleId have no access modifier, so classes in this package can read or write them
 * directly without the accessors.
 */
package com.mitetra.android.smsforwarder.model;

public class OutQueueModel {
    /**
     * Package-private and not set by either constructor, so it stays 0 until setOutQueueID or
     * direct field access assigns it.
     */
    int OutQueueID;

    public String getEmail_to() {
        return email_to;
    }

    public void setEmail_to(String email_to) {
        this.email_to = email_to;
    }

    public String getEmail_from() {
        return email_from;
    }

    public void setEmail_from(String email_from) {
        this.email_from = email_from;
    }

    public String getEmail_subject() {
        return email_subject;
    }

    public void setEmail_subject(String email_subject) {
        this.email_subject = email_subject;
    }

    public String getEmail_type() {
        return email_type;
    }

    public void setEmail_type(String email_type) {
        this.email_type = email_type;
    }

    public String getEmail_body() {
        return email_body;
    }

    public void setEmail_body(String email_body) {
        this.email_body = email_body;
    }

    private String email_from;
    private String email_to;
    private String email_subject;
    private String email_type;
    private String email_body;

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Month and year are separate ints taken from the constructor. Nothing here checks their
     * range, so any int, including 0 or a negative value, is kept as given.
     */
    private int month;

    public int getYear() {
        return year;
    }

    private int year;

    public int getMonth() {
        return month;
    }
    int RuleId;

    public int getRuleId() {
        return RuleId;
    }

    public void setRuleId(int ruleId) {
        RuleId = ruleId;
    }

    public String getInsertDateTime() {
        return InsertDateTime;
    }

    public void setInsertDateTime(String insertDateTime) {
        InsertDateTime = insertDateTime;
    }

    public String getSMSDateTime() {
        return SMSDateTime;
    }

    public void setSMSDateTime(String SMSDateTime) {
        this.SMSDateTime = SMSDateTime;
    }

    private String InsertDateTime;
    /**
     * Unlike the fields around it, SMSDateTime is not a constructor parameter and is set only
     * through setSMSDateTime.
     */
    private String SMSDateTime;
    private String SIMNumber;
    private String Sender;
    private String ForwardTo;
    private String SMSBody;
    private String SentDateTime;

    /**
     * The email arguments arrive as from, to, subject, body, type. Here body comes before type,
     * the reverse of the field declaration order, so positional callers must follow this parameter
     * list rather than the fields.
     */
    public OutQueueModel(int ruleId, String insertDateTime, int month, int year, String SIMNumber, String sender, String forwardTo, String SMSBody, String sentDateTime, String email_from, String email_to, String email_subject, String email_body, String email_type ) {
        RuleId = ruleId;
        InsertDateTime = insertDateTime;
        this.month = month;
        this.year = year;
        this.SIMNumber = SIMNumber;
        Sender = sender;
        ForwardTo = forwardTo;
        this.SMSBody = SMSBody;
        SentDateTime = sentDateTime;
        this.email_to = email_to;
        this.email_from = email_from;
        this.email_subject = email_subject;
        this.email_type = email_type;
        this.email_body = email_body;

    }

    /**
     * Leaves every reference field null and every int 0.
     */
    public OutQueueModel()
    {

    }

    public int getOutQueueID() {
        return OutQueueID;
    }

    public void setOutQueueID(int outQueueID) {
        OutQueueID = outQueueID;
    }

    public String getSIMNumber() {
        return SIMNumber;
    }

    public void setSIMNumber(String SIMNumber) {
        this.SIMNumber = SIMNumber;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public String getForwardTo() {
        return ForwardTo;
    }

    public void setForwardTo(String forwardTo) {
        ForwardTo = forwardTo;
    }

    public String getSMSBody() {
        return SMSBody;
    }

    public void setSMSBody(String SMSBody) {
        this.SMSBody = SMSBody;
    }

    public String getSentDateTime() {
        return SentDateTime;
    }

    public void setSentDateTime(String sentDateTime) {
        SentDateTime = sentDateTime;
    }
}
