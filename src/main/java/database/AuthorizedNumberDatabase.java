/*
 * Keeps two SQLite tables in one database. The first holds the phone numbers allowed to send the
 * reply-forward command. The second logs one row per forwarded message, with slot, times, sender,
 * body, network details, error and status. Numbers are added, listed in id order and deleted by
 * id. Log rows are inserted, later rewritten by id, and counted per month and year. Each query
 * method closes its cursor before returning.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import model.AuthorizedNumber;
import model.SmsRecord;

/**
 * Reply-forward store: the numbers allowed to send the ##SMSFWD command and the log of the
 * messages forwarded for them, which the monthly limit counts.
 */
public class AuthorizedNumberDatabase extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade, which drops both tables and loses every number and log row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "reply_forward";

    private static final String TABLE_AUTHORIZED_NUMBER = "authorized_number";
    private static final String TABLE_REPLY_SMS = "reply_sms";

    private static final String ID = "id";
    private static final String NUMBER = "number";
    private static final String SLOT = "slot";
    private static final String RECEIVE_TIME = "receive_time";
    private static final String MONTH = "month";
    private static final String YEAR = "year";
    private static final String CONTACT_NAME = "contact_name";
    private static final String FROM_NUMBER = "from_number";
    private static final String BODY = "body";
    private static final String SENT_TIME = "sent_time";
    private static final String NETWORK_UNIQUE_ID = "network_unique_id";
    private static final String NETWORK_SHORT_NAME = "network_short_name";
    private static final String NETWORK_PLMN_ID = "network_plmn_id";
    private static final String NETWORK_COUNTRY = "network_country";
    private static final String ERROR_INFO = "error_info";
    private static final String ERROR_CODE = "error_code";
    private static final String STATUS = "status";

    public AuthorizedNumberDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_AUTHORIZED_NUMBER + " (" + ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NUMBER + " TEXT)");
        // The separate month and year columns are what the monthly counts match on. receive_time
        // and sent_time are stored as text and are not queried anywhere in this class.
        db.execSQL("CREATE TABLE " + TABLE_REPLY_SMS + " (" + ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + SLOT + " INTEGER, " + RECEIVE_TIME
                + " TEXT, " + MONTH + " INTEGER, " + YEAR + " INTEGER, " + NUMBER + " TEXT, "
                + CONTACT_NAME + " TEXT, " + FROM_NUMBER + " TEXT, " + BODY + " TEXT, "
                + SENT_TIME + " TEXT, " + NETWORK_UNIQUE_ID + " TEXT, " + NETWORK_SHORT_NAME
                + " TEXT, " + NETWORK_PLMN_ID + " TEXT, " + NETWORK_COUNTRY + " TEXT, "
                + ERROR_INFO + " TEXT, " + ERROR_CODE + " TEXT, " + STATUS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_AUTHORIZED_NUMBER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPLY_SMS);
        onCreate(db);
    }

    public void add(AuthorizedNumber authorizedNumber) {
        ContentValues values = new ContentValues();
        values.put(NUMBER, authorizedNumber.getNumber());
        getWritableDatabase().insert(TABLE_AUTHORIZED_NUMBER, null, values);
    }

    /**
     * Every authorized number, oldest first.
     */
    public List<AuthorizedNumber> getAll() {
        List<AuthorizedNumber> numbers = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_AUTHORIZED_NUMBER,
                new String[]{ID, NUMBER}, null, null, null, null, ID);
        while (cursor.moveToNext()) {
            // Column 0 is the id and column 1 the number, in the order of the projection above.
            numbers.add(new AuthorizedNumber(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        return numbers;
    }

    public void delete(int id) {
        getWritableDatabase().delete(TABLE_AUTHORIZED_NUMBER, ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Shared by insert and update, so an update rewrites every logged column with the record's
     * values, not only the status. The id column is left out, so each insert gets a new one.
     */
    private ContentValues toValues(SmsRecord record) {
        ContentValues values = new ContentValues();
        values.put(SLOT, record.getSlot());
        values.put(RECEIVE_TIME, record.getReceiveTime());
        values.put(MONTH, record.getMonth());
        values.put(YEAR, record.getYear());
        values.put(NUMBER, record.getNumber());
        values.put(CONTACT_NAME, record.getContactName());
        values.put(FROM_NUMBER, record.getFromNumber());
        values.put(BODY, record.getBody());
        values.put(SENT_TIME, record.getSentTime());
        values.put(NETWORK_UNIQUE_ID, record.getNetworkUniqueId());
        values.put(NETWORK_SHORT_NAME, record.getNetworkShortName());
        values.put(NETWORK_PLMN_ID, record.getNetworkPlmnId());
        values.put(NETWORK_COUNTRY, record.getNetworkCountry());
        values.put(ERROR_INFO, record.getErrorInfo());
        values.put(ERROR_CODE, record.getErrorCode());
        values.put(STATUS, record.getStatus());
        return values;
    }

    public void insertMessage(SmsRecord record) {
        getWritableDatabase().insert(TABLE_REPLY_SMS, null, toValues(record));
    }

    /**
     * Rewrites the row with the record's id (the one getLastRecordId gave).
     */
    public void updateMessage(SmsRecord record) {
        getWritableDatabase().update(TABLE_REPLY_SMS, toValues(record), ID + " = ?",
                new String[]{String.valueOf(record.getId())});
    }

    /**
     * Id of the newest logged message, 0 when none is logged.
     */
    public int getLastRecordId() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(" + ID + ") FROM "
                + TABLE_REPLY_SMS, null);
        // MAX returns one row even on an empty table, with a NULL value that the SQLite cursor
        // reads as 0.
        int id = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return id;
    }

    /**
     * Messages logged (pending or sent) for this month and year.
     */
    public int getMonthlyCount(int month, int year) {
        // Month and year are matched exactly as given, with no status filter, so rows of any
        // status are counted.
        return count(MONTH + " = ? AND " + YEAR + " = ?",
                new String[]{String.valueOf(month), String.valueOf(year)});
    }

    /**
     * Messages sent in the current month, counted on the month and year the receiver stores.
     */
    public int getSentCount() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so in March this matches rows stored with month 2. The
        // status text must equal "Sent" exactly, case included.
        return count(STATUS + " = ? AND " + MONTH + " = ? AND " + YEAR + " = ?",
                new String[]{"Sent", String.valueOf(calendar.get(Calendar.MONTH)),
                        String.valueOf(calendar.get(Calendar.YEAR))});
    }

    private int count(String selection, String[] args) {
        // The selection text comes only from the column constants, and the values are passed as
        // bound arguments.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_REPLY_SMS
                + " WHERE " + selection, args);
        // COUNT(*) always yields one row, so the 0 fallback applies only if the cursor has none.
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }
}
