/*
 * Carries one blocked message as private mutable fields: its ID, time string, sender, body, PDU
 * text, the ID of the rule it matched, and a msg_id string. Both constructors set every field
 * except MsgCount, which stays 0 until setMsgCount is called. The shorter constructor also leaves
 * BlockSMSID at 0.
 */
package com.mitetra.android.smsforwarder.model;

public class BlockSmsDetails {
    private int BlockSMSID;
    private String SMSDateTime;
    private String Sender;
    private String SMSBody;
    private int MsgCount;
    private String PDU;
    private int MatchedRuleID;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    /**
     * Declared after its accessors, but both constructors set it just like the other fields.
     */
    private String msg_id;

    /**
     * The argument order is date-time, sender, body, pdu. All four are strings, so swapping two of
     * them still compiles.
     */
    public BlockSmsDetails(String smsDateTime, String sender, String body, String pdu, int matchedRuleID, String msg_id) {
        SMSDateTime = smsDateTime;
        Sender = sender;
        SMSBody = body;
        PDU = pdu;
        MatchedRuleID = matchedRuleID;
        this.msg_id = msg_id;
    }

    /**
     * Takes the same arguments as the constructor above, with the record ID added in front.
     */
    public BlockSmsDetails(int id, String smsDateTime, String sender, String body, String pdu, int matchedRuleId, String msg_id) {
        BlockSMSID = id;
        SMSDateTime = smsDateTime;
        Sender = sender;
        SMSBody = body;
        PDU = pdu;
        MatchedRuleID = matchedRuleId;
        this.msg_id = msg_id;
    }

    public int getBlockSMSID() {
        return BlockSMSID;
    }

    public void setBlockSMSID(int blockSMSID) {
        BlockSMSID = blockSMSID;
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

    public int getMsgCount() {
        return MsgCount;
    }

    public void setMsgCount(int msgCount) {
        MsgCount = msgCount;
    }

    public String getPDU() {
        return PDU;
    }

    public void setPDU(String PDU) {
        this.PDU = PDU;
    }

    public int getMatchedRuleID() {
        return MatchedRuleID;
    }

    public void setMatchedRuleID(int matchedRuleID) {
        MatchedRuleID = matchedRuleID;
    }
}
