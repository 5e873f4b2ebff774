/*
 * Holds one forwarding rule as private mutable fields. These are ID, SIM number, sender and body
 * text, forward-to target, date-time, the active, show-number and call-handling strings, title,
 * mail to, from, subject and body, rule type, multi-keyword, and the reply settings. Two
 * constructors take the same sixteen strings, one with the ID added in front. Neither sets
 * DateTime, which stays null until setDateTime runs. Every other field is written by the
 * constructors and afterwards only through setters.
 */
package com.mitetra.android.smsforwarder.model;

public class RuleModel {
    /**
     * Stays 0 when the ID-less constructor is used, so a rule built that way has no distinct ID
     * until setRuleID is called.
     */
    private int RuleID;
    private String SIMNumber;
    private String Sender;
    private String SMSBody;
    private String ForwardTo;
    /**
     * The only field that neither constructor assigns.
     */
    private String DateTime;
    private String Active;
    private String ShowNumber;
    private String CallHandling;
    private String RuleTitle;
    private String mail_to;
    private String mail_from;
    private String mail_subject;
    private String mail_body;
    private String rule_type;
    private String multi_keyword;
    private String send_reply;
    private String reply_text;


    /**
     * send_reply and reply_text are independent strings here. This class enforces no link between
     * them, so a reply text can be stored whatever value send_reply holds.
     */
    public String getSend_reply() {
        return send_reply;
    }

    public void setSend_reply(String send_reply) {
        this.send_reply = send_reply;
    }

    public String getReply_text() {
        return reply_text;
    }

    public void setReply_text(String reply_text) {
        this.reply_text = reply_text;
    }

    public String getMulti_keyword() {
        return multi_keyword;
    }

    public void setMulti_keyword(String multi_keyword) {
        this.multi_keyword = multi_keyword;
    }


    public String getMail_from() {
        return mail_from;
    }

    public void setMail_from(String mail_from) {
        this.mail_from = mail_from;
    }

    public String getMail_to() {
        return mail_to;
    }

    public void setMail_to(String mail_to) {
        this.mail_to = mail_to;
    }

    public String getMail_subject() {
        return mail_subject;
    }

    public void setMail_subject(String mail_subject) {
        this.mail_subject = mail_subject;
    }

    public String getMail_body() {
        return mail_body;
    }

    public void setMail_body(String mail_body) {
        this.mail_body = mail_body;
    }

    public String getRule_type() {
        return rule_type;
    }

    public void setRule_type(String rule_type) {
        this.rule_type = rule_type;
    }

    public String getCallHandling() {
        return CallHandling;
    }

    public void setCallHandling(String callHandling) {
        CallHandling = callHandling;
    }

    public String getShowNumber() {
        return ShowNumber;
    }

    public void setShowNumber(String showNumber) {
        ShowNumber = showNumber;
    }
    /**
     * All sixteen parameters are strings, so the compiler cannot catch two swapped arguments. The
     * order runs SIM number, sender, body, forward-to, active, show-number, call handling, title,
     * mailTo, mailfrom, subject, body, type, multi-keyword, send_reply and reply_text.
     */
    public RuleModel(String SIMNumber, String sender, String smsBody, String forwardTo, String active, String showNumber, String callHandling, String ruleTitle, String mailTo, String mailfrom, String mailSubject, String mailBody, String ruleType, String multi_keyword, String send_reply, String reply_text) {
        this.SIMNumber = SIMNumber;
        Sender = sender;
        SMSBody = smsBody;
        ForwardTo = forwardTo;
        Active = active;
        ShowNumber = showNumber;
        CallHandling = callHandling;
        RuleTitle = ruleTitle;
        // The mail recipient comes before the sender here. This is the opposite of OutQueueModel's
        // constructor, which takes email_from before email_to.
        this.mail_to = mailTo;
        this.mail_from = mailfrom;
        this.mail_subject = mailSubject;
        this.mail_body = mailBody;
        this.rule_type = ruleType;
        this.multi_keyword = multi_keyword;
        this.send_reply = send_reply;
        this.reply_text = reply_text;

    }
    /**
     * Stores the given ID first, then makes the same assignments as the constructor above.
     */
    public RuleModel(int id, String SIMNumber, String sender, String smsBody, String forwardTo, String active, String showNumber, String callHandling, String ruleTitle, String mailTo, String mailfrom, String mailSubject, String mailBody, String ruleType, String multi_keyword, String send_reply, String reply_text) {
        this.RuleID = id;
        this.SIMNumber = SIMNumber;
        Sender = sender;
        SMSBody = smsBody;
        ForwardTo = forwardTo;
        Active = active;
        ShowNumber = showNumber;
        CallHandling = callHandling;
        RuleTitle = ruleTitle;
        this.mail_to = mailTo;
        this.mail_from = mailfrom;
        this.mail_subject = mailSubject;
        this.mail_body = mailBody;
        this.rule_type = ruleType;
        this.multi_keyword = multi_keyword;
        this.send_reply = send_reply;
        this.reply_text = reply_text;

    }

    public int getRuleID() {
        return RuleID;
    }

    public void setRuleID(int ruleID) {
        RuleID = ruleID;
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

    public String getSMSBody() {
        return SMSBody;
    }

    public void setSMSBody(String smsBody) {
        SMSBody = smsBody;
    }

    public String getForwardTo() {
        return ForwardTo;
    }

    public void setForwardTo(String forwardTo) {
        ForwardTo = forwardTo;
    }

    /**
     * Returns null for any rule whose DateTime was never set through setDateTime.
     */
    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getActive() {
        return Active;
    }

    public void setActive(String active) {
        Active = active;
    }

    public String getRuleTitle() {
        return RuleTitle;
    }

    public void setRuleTitle(String ruleTitle) {
        RuleTitle = ruleTitle;
    }
}
