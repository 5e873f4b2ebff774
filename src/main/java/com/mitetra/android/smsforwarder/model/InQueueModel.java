/*
 * Carries one queued message: ID, time string, sender, body, PDU, SIM number, processed time and
 * matched rule ID, plus RefNumber, MsgCount and SeqNo. Neither constructor touches those last
 * three, so they stay null, 0 and 0 until their setters run; callers that need them must set them
 * after construction. The seven-argument constructor also leaves InQueueID at 0. Every field is
 * private and can be changed through its matching setter.
 */
package com.mitetra.android.smsforwarder.model;

public class InQueueModel {
    private int InQueueID;
    private String SMSDateTime;
    private String Sender;
    private String SMSBody;
    private int MsgCount;
    private int SeqNo;

    public String getPDU() {
        return PDU;
    }

    public void setPDU(String PDU) {
        this.PDU = PDU;
    }

    public String getSIMNumber() {
        return SIMNumber;
    }

    public void setSIMNumber(String SIMNumber) {
        this.SIMNumber = SIMNumber;
    }

    /**
     * Along with MsgCount and SeqNo, this is filled only through its setter and never by a
     * constructor.
     */
    private String RefNumber;
    private String PDU;
    private String SIMNumber;
    private String ProcessedDateTime;
    private int MatchedRuleID;

    public String getProcessedDateTime() {
        return ProcessedDateTime;
    }

    public void setProcessedDateTime(String processedDateTime) {
        ProcessedDateTime = processedDateTime;
    }

    /**
     * The first six of the seven arguments are strings, so the compiler checks nothing about their
     * order. Only the final int matchedRuleId is type-checked.
     */
    public InQueueModel(String smsDateTime, String sender, String body, String PDU, String SIMNumber, String processedDateTime, int matchedRuleId) {
        SMSDateTime = smsDateTime;
        Sender = sender;
        SMSBody = body;
        this.PDU = PDU;
        this.SIMNumber = SIMNumber;
        ProcessedDateTime = processedDateTime;
        MatchedRuleID = matchedRuleId;
    }

    /**
     * Takes the queue ID first, then assigns the same seven fields in the same order as the
     * constructor above.
     */
    public InQueueModel(int inQueueID, String smsDateTime, String sender, String body, String PDU, String SIMNumber, String processedDateTime, int matchedRuleId) {
        InQueueID = inQueueID;
        SMSDateTime = smsDateTime;
        Sender = sender;
        SMSBody = body;
        this.PDU = PDU;
        this.SIMNumber = SIMNumber;
        ProcessedDateTime = processedDateTime;
        MatchedRuleID = matchedRuleId;
    }

    public int getInQueueID() {
        return InQueueID;
    }

    public void setInQueueID(int inQueueID) {
        InQueueID = inQueueID;
    }

    public String getSMSDateTime() {
        return SMSDateTime;
    }

    public void setSMSDateTime(String smsDateTime) {
        SMSDateTime = smsDateTime;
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

    public String getRefNumber() {
        return RefNumber;
    }

    public void setRefNumber(String refNumber) {
        RefNumber = refNumber;
    }

    public int getMsgCount() {
        return MsgCount;
    }

    public void setMsgCount(int msgCount) {
        MsgCount = msgCount;
    }

    public int getSeqNo() {
        return SeqNo;
    }

    public void setSeqNo(int seqNo) {
        SeqNo = seqNo;
    }

    public int getMatchedRuleID() {
        return MatchedRuleID;
    }

    public void setMatchedRuleID(int matchedRuleID) {
        MatchedRuleID = matchedRuleID;
    }
}
