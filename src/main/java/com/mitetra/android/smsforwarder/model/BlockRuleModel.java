/*
 * Holds one block rule as private mutable fields: an integer ID plus sender, body, active and
 * title strings, read and written only through getters and setters. The four-argument constructor
 * leaves RuleID at 0, so a rule created before it has an ID must be given one later with
 * setRuleID.
 */
package com.mitetra.android.smsforwarder.model;

public class BlockRuleModel {
    private int RuleID;
    private String Sender;
    private String SMSBody;
    private String Active;
    private String RuleTitle;

    /**
     * Used when the ID is already known. Arguments are stored exactly as given with no checks, so
     * null or empty strings pass straight through.
     */
    public BlockRuleModel(int id, String sender, String body, String active, String title) {
        this.RuleID = id;
        this.Sender = sender;
        this.SMSBody = body;
        this.Active = active;
        this.RuleTitle = title;
    }

    public BlockRuleModel(String sender, String body, String active, String title) {
        this.Sender = sender;
        this.SMSBody = body;
        this.Active = active;
        this.RuleTitle = title;
    }

    public int getRuleID() {
        return RuleID;
    }

    public void setRuleID(int ruleID) {
        RuleID = ruleID;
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
