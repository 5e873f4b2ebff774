/*
 * Holds one logged reply-forward message as a plain value object whose fields are set only in its
 * constructors and read through getters. The first constructor takes every column except the id,
 * for a record that has no stored row yet; the second chains to it and then sets the id, for a
 * record read back from storage. There are no setters, so a record with a changed status or sent
 * time has to be built anew with the same id.
 */
package model;

/**
 * One reply-forward message as logged by ReplyForwardsReceiver: first stored "Pending", then
 * updated to "Sent" under the same id. Month and year are the Calendar values the receiver counts
 * the monthly limit on.
 */
public class SmsRecord {
    /**
     * Stays at the int default 0 when the first constructor is used, because only the second
     * constructor assigns it.
     */
    private int id;
    private int slot;
    private String receiveTime;
    private int month;
    private int year;
    private String number;
    private String contactName;
    private String fromNumber;
    private String body;
    private String sentTime;
    private String networkUniqueId;
    private String networkShortName;
    private String networkPlmnId;
    private String networkCountry;
    private String errorInfo;
    /**
     * Kept as a String, like errorInfo, rather than a numeric code.
     */
    private String errorCode;
    private String status;

    /**
     * Use this constructor before the row exists; it leaves id at 0.
     */
    public SmsRecord(int slot, String receiveTime, int month, int year, String number,
                     String contactName, String fromNumber, String body, String sentTime,
                     String networkUniqueId, String networkShortName, String networkPlmnId,
                     String networkCountry, String errorInfo, String errorCode, String status) {
        this.slot = slot;
        this.receiveTime = receiveTime;
        this.month = month;
        this.year = year;
        this.number = number;
        this.contactName = contactName;
        this.fromNumber = fromNumber;
        this.body = body;
        this.sentTime = sentTime;
        this.networkUniqueId = networkUniqueId;
        this.networkShortName = networkShortName;
        this.networkPlmnId = networkPlmnId;
        this.networkCountry = networkCountry;
        this.errorInfo = errorInfo;
        this.errorCode = errorCode;
        this.status = status;
    }

    public SmsRecord(int id, int slot, String receiveTime, int month, int year, String number,
                     String contactName, String fromNumber, String body, String sentTime,
                     String networkUniqueId, String networkShortName, String networkPlmnId,
                     String networkCountry, String errorInfo, String errorCode, String status) {
        // Delegating first keeps all sixteen shared assignments in one place, and the id is set
        // afterwards because the delegated constructor has no id parameter.
        this(slot, receiveTime, month, year, number, contactName, fromNumber, body, sentTime,
                networkUniqueId, networkShortName, networkPlmnId, networkCountry, errorInfo,
                errorCode, status);
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getSlot() {
        return slot;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public String getNumber() {
        return number;
    }

    public String getContactName() {
        return contactName;
    }

    public String getFromNumber() {
        return fromNumber;
    }

    public String getBody() {
        return body;
    }

    public String getSentTime() {
        return sentTime;
    }

    public String getNetworkUniqueId() {
        return networkUniqueId;
    }

    public String getNetworkShortName() {
        return networkShortName;
    }

    public String getNetworkPlmnId() {
        return networkPlmnId;
    }

    public String getNetworkCountry() {
        return networkCountry;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getStatus() {
        return status;
    }
}
