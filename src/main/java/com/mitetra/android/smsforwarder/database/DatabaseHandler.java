/*
 * Keeps the forwarder's state in one SQLite database through Android's SQLiteOpenHelper:
 * forwarding rules, blocking rules, incoming and outgoing message queues, a log of blocked
 * messages and scheduled messages. Constructing the helper opens nothing; the first
 * getReadableDatabase or getWritableDatabase call opens the file and runs onCreate for a new
 * database, or onUpgrade when the stored version is lower, and onUpgrade adds tables and columns
 * so older files reach the schema the readers expect. The Add and Update methods copy one model
 * object into ContentValues for a single table, the delete methods remove rows by key or empty a
 * table, and the read methods turn cursors back into model lists, by column name except for
 * in_queue rows, which are read by position. Every method goes through the helper's one cached
 * connection, so after deleteTable or deleteAll close it the next call opens it again.
 */
package com.mitetra.android.smsforwarder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mitetra.android.smsforwarder.model.BlockRuleModel;
import com.mitetra.android.smsforwarder.model.BlockSmsDetails;
import com.mitetra.android.smsforwarder.model.InQueueModel;
import com.mitetra.android.smsforwarder.model.OutQueueModel;
import com.mitetra.android.smsforwarder.model.RuleModel;
import com.mitetra.android.smsforwarder.model.SmsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The public table and column constants are the same strings the CREATE and ALTER statements below
 * spell out; several column names, such as sender, sms_body, sim_number, forward_to, the mail_
 * columns, rule_type and rule_title, occur in more than one table, so one constant serves each
 * table that has that column.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 10;

    // Database Name
    private static final String DATABASE_NAME = "Sms_Provider";

    // table name for rule
    public static final String TABLE_RULE = "rule";

    // table name for IN_QUEUE
    public static final String TABLE_IN_QUEUE = "in_queue";

    // table name for OUT_QUEUE
    public static final String TABLE_OUT_QUEUE = "out_queue";

    /**
     * Holds blocking rules: written by AddBlockRule and BlockUpdateRule, read by GetBlockRuleList
     * and GetBlockRuleListWithId, and created by onCreate or by the upgrade blocks for files older
     * than version 6.
     */
    public static final String TABLE_BLOCK_RULE = "block_rule";

    /**
     * Holds scheduled messages keyed by creation time in milliseconds; save, get, getCursor and
     * delete work on it.
     */
    public static final String TABLE_SCHEDULE_SMS = "schedule_sms";

    /**
     * Holds one row per blocked incoming message, linked to its block rule through
     * block_matcher_id; only methods of this class name it.
     */
    private static final String TABLE_BLOCK_SMS_DETAILS = "block_sms_details";


    // colums for rule table and in queue table "rule"

    public static final String RULE_ID = "rule_id";
    /**
     * These names are used as column names in rule, in_queue and out_queue alike, and the readers
     * look columns up by them with getColumnIndex, so renaming a constant without the matching
     * column in every CREATE, ALTER and UPDATE string makes getColumnIndex return -1 and the reads
     * that follow fail.
     */
    public static final String SIM_NUMBER = "sim_number";
    public static final String SENDER = "sender";
    public static final String SMS_BODY = "sms_body";
    public static final String FORWARD_TO = "forward_to";
    public static final String DATE_TIME = "date_time";
    public static final String ACTIVE = "active";
    /**
     * onUpgrade fills this column with 'unchecked' for rules that existed before the column was
     * added.
     */
    public static final String SHOW_NUMBER = "show_number";
    /**
     * onUpgrade fills this column with 'InActive' for rules that existed before it was added.
     */
    public static final String CALL_HANDLING = "call_handling";
    public static final String MAIL_TO = "mail_to";
    public static final String MAIL_FROM = "mail_from";
    public static final String MAIL_SUBJECT = "mail_subject";
    public static final String MAIL_BODY = "mail_body";
    /**
     * Present in rule and out_queue; onUpgrade sets it to 'sms' for rows that predate the column,
     * and AddOutQueueTable fills it from the model's email type getter.
     */
    public static final String RULE_TYPE = "rule_type";
    /**
     * An in_queue column that getQueueList and getLastRecordForQueueTable read at position 7 and
     * parse with Integer.parseInt, so it must hold a number for those reads to succeed.
     */
    public static final String MATCHED_RULE_ID = "matched_rule_id";
    public static final String RULE_TITLE = "rule_title";
    /**
     * send_reply and reply_text are the columns added by the version 10 step; rules from before it
     * get 'unchecked' and an empty string.
     */
    public static final String SEND_REPLY = "send_reply";
    public static final String REPLY_TEXT = "reply_text";

    //colums for block rule table//

    public static final String BLOCK_RULE_ID = "block_rule_id";
    public static final String BLOCK_SENDER = "block_sender";
    public static final String BLOCK_SMS_BODY = "block_sms_body";
    public static final String BLOCK_DATE_TIME = "block_date_time";
    public static final String BLOCK_ACTIVE = "block_active";
    /**
     * Same string as RULE_TITLE, so both constants name the title column of block_rule; the block
     * rule methods use RULE_TITLE for it.
     */
    public static final String BLOCK_RULE_TITLE = "rule_title";


    //colums for in queue table "in_queue"

    public static final String IN_QUEUE_ID = "in_queue_id";
    public static final String SMS_DATE_TIME = "sms_date_time";
    /**
     * The column is named pdu and declared TEXT; AddSmsData and UpdateInQueue store the model's
     * PDU value there.
     */
    public static final String QUEUE_PDU = "pdu";
    public static final String PROCESSED_DATE_TIME = "processed_date_time";


    //colums for block sms details table//
    private static final String BLOCK_IN_QUEUE_ID = "block_in_queue_id";
    private static final String BLOCK_SMS_ID = "block_sms_id";
    private static final String BLOCK_SMS_DATE_TIME = "block_sms_datetime";
    private static final String BLOCK_IN_SENDER = "block_in_sender";
    private static final String BLOCK_IN_SMS_BODY = "block_in_sms_body";
    private static final String BLOCK_SMS_PDU = "block_sms_pdu";
    /**
     * The column this maps to is block_matcher_id; getSMSCount and getBlockSMSList filter on it to
     * collect the blocked messages of one block rule.
     */
    private static final String BLOCK_MATCHED_RULE_ID = "block_matcher_id";


    // colums for out queue table "out_queue"

    public static final String OUT_QUEUE_ID = "out_queue_id";
    public static final String INSERT_DATE_TIME = "insert_date_time";
    /**
     * sent_month and sent_year are INTEGER columns that getMonthCount filters on and getMinMonth
     * and getMinYear aggregate; the out_queue readers parse them with Integer.parseInt, so rows
     * need values in both.
     */
    public static final String SENT_MONTH = "sent_month";
    public static final String SENT_YEAR = "sent_year";
    public static final String GROUP_ID = "group_id";
    public static final String SENT_DATE_TIME = "sent_date_time";
    public static final String DELIVERY_STATUS = "delivery_status";
    public static final String MESSAGE_COUNT = "message_count";
    public static final String REF_NUMBER = "ref_number";
    public static final String SEQ_NO = "seq_no";
    //schedule sms column

    /**
     * Date + Time of creation (ms as per {@link System#currentTimeMillis()}), primary key
     */
    public static final String COLUMN_TIMESTAMP_CREATED = "datetimeCreated";              // BIGINTEGER  Primary Key
    /**
     * Date + Time of when to be scheduled (ms)
     */
    public static final String COLUMN_TIMESTAMP_SCHEDULED = "datetimeScheduled";      // BIGINTEGER
    /**
     * Phone number
     */
    public static final String COLUMN_RECIPIENT_NUMBER = "recipientNumber";         // TEXT
    /**
     * Contact Name
     */
    public static final String COLUMN_RECIPIENT_NAME = "recipientName";             // TEXT
    /**
     * SMS Message
     */
    public static final String COLUMN_MESSAGE = "message";                          // TEXT
    /**
     * Status of message
     */
    public static final String COLUMN_STATUS = "status";                            // TEXT
    /**
     * Processing result message
     */
    public static final String COLUMN_RESULT = "result";                            // TEXT
    /**
     * ID of Subscription or SIM card to use
     */
    public static final String COLUMN_SUBSCRIPTION_ID = "subscriptionId";           // INTEGER
    /**
     * Recurring mode of the message
     */
    public static final String COLUMN_RECURRING_MODE = "recurringMode";             // TEXT
    /**
     * Weekday name
     */
    public static final String COLUMN_WEEKDAY_NAME = "weekday_name";                // TEXT
    /**
     * Each ALTER adds a single TEXT column without a default, so rows that already exist hold NULL
     * until the UPDATE that onUpgrade runs right after it; SQLite refuses to add a column that is
     * already there, so each statement can succeed only once per database.
     */
    private static final String DATABASE_ALTER_SHOW_NUMBER = "ALTER TABLE rule ADD COLUMN show_number TEXT;";
    private static final String DATABASE_ALTER_CALL_HANDLING = "ALTER TABLE rule ADD COLUMN call_handling TEXT;";
    /**
     * The ALTER_ constants without the DATABASE_ prefix add the mail and rule_type columns to
     * out_queue, while the DATABASE_ALTER_ ones add the same columns to rule.
     */
    private static final String ALTER_MAIL_TO = "ALTER TABLE out_queue ADD COLUMN mail_to TEXT;";
    private static final String ALTER_MAIL_FROM = "ALTER TABLE out_queue ADD COLUMN mail_from TEXT;";
    private static final String ALTER_MAIL_SUBJECT = "ALTER TABLE out_queue ADD COLUMN mail_subject TEXT;";
    private static final String ALTER_MAIL_BODY = "ALTER TABLE out_queue ADD COLUMN mail_body TEXT;";
    private static final String ALTER_RULE_TYPE = "ALTER TABLE out_queue ADD COLUMN rule_type TEXT;";
    private static final String DATABASE_ALTER_MAIL_TO = "ALTER TABLE rule ADD COLUMN mail_to TEXT;";
    private static final String DATABASE_ALTER_MAIL_FROM = "ALTER TABLE rule ADD COLUMN mail_from TEXT;";
    private static final String DATABASE_ALTER_MAIL_SUBJECT = "ALTER TABLE rule ADD COLUMN mail_subject TEXT;";
    private static final String DATABASE_ALTER_MAIL_BODY = "ALTER TABLE rule ADD COLUMN mail_body TEXT;";
    private static final String DATABASE_ALTER_RULE_TYPE = "ALTER TABLE rule ADD COLUMN rule_type TEXT;";
    /**
     * Added in the version 9 step; existing rules are then set to 'all'.
     */
    private static final String DATABASE_ALTER_MULTI_KEYWORD = "ALTER TABLE rule ADD COLUMN multi_keyword TEXT;";
    public static final String MATCH_MULTI_KEYWORD = "multi_keyword";
    private static final String DATABASE_ALTER_SEND_REPLY = "ALTER TABLE rule ADD COLUMN send_reply TEXT;";
    private static final String DATABASE_ALTER_REPLY_TEXT = "ALTER TABLE rule ADD COLUMN reply_text TEXT;";




    /**
     * getQueueList and getLastRecordForQueueTable read in_queue by position, so the order here
     * (id, sms_date_time, sender, sms_body, pdu, sim_number, processed_date_time, matched_rule_id)
     * must match their indexes 0 to 7.
     */
    private final String CREATE_QUEUE_TABLE = "CREATE TABLE in_queue(in_queue_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "sms_date_time TEXT," +
            "sender TEXT," +
            "sms_body TEXT," +
            "pdu TEXT," +
            "sim_number TEXT," +
            "processed_date_time TEXT," +
            "matched_rule_id INTEGER)";

    /**
     * A new database gets every column here at once, including those the upgrade steps add one by
     * one to older files, so onUpgrade never runs on it; the column order differs from an upgraded
     * file, which is harmless because rule rows are read by name.
     */
    private final String CREATE_RULE_TABLE = "CREATE TABLE rule(rule_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "sim_number TEXT," +
            "sender TEXT," +
            "sms_body TEXT," +
            "forward_to TEXT," +
            "date_time TEXT," +
            "active TEXT, " +
            "show_number TEXT, " +
            "call_handling TEXT," +
            "mail_subject TEXT, " +
            "mail_body TEXT," +
            "mail_to TEXT," +
            "mail_from TEXT," +
            "rule_type TEXT," +
            "reply_text TEXT," +
            "send_reply TEXT," +
            "multi_keyword TEXT," +
            "rule_title TEXT)";

    /**
     * rule_id references rule(rule_id); SQLite checks such a reference only on connections where
     * foreign key enforcement is switched on.
     */
    private final String CREATE_OUT_QUEUE_TABLE = "CREATE TABLE out_queue(out_queue_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "rule_id INTEGER," +
            "insert_date_time TEXT," +
            "sent_month INTEGER," +
            "sent_year INTEGER," +
            "sim_number TEXT," +
            "sender TEXT," +
            "forward_to TEXT," +
            "sms_body TEXT," +
            "group_id INTEGER," +
            "sent_date_time TEXT," +
            "delivery_status INTEGER," +
            "mail_subject TEXT, " +
            "mail_body TEXT," +
            "mail_to TEXT," +
            "mail_from TEXT," +
            "rule_type TEXT," +
            "rule_title TEXT," +
            " FOREIGN KEY (rule_id) REFERENCES rule(rule_id));";

    /**
     * Mirrors in_queue's date, sender, body and pdu under block_-prefixed names, plus block_sms_id
     * as TEXT and block_matcher_id as the integer link to the matching block rule.
     */
    private final String CREATE_BLOCK_SMS_DETAILS = "CREATE TABLE block_sms_details(block_in_queue_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "block_sms_datetime TEXT," +
            "block_in_sender TEXT," +
            "block_in_sms_body TEXT," +
            "block_sms_pdu TEXT," +
            "block_sms_id TEXT," +
            "block_matcher_id INTEGER)";

    /**
     * rule_title has the same name as the rule table's title column, which lets RULE_TITLE serve
     * both tables.
     */
    private final String CREATE_BLOCK_RULE_TABLE = "CREATE TABLE block_rule(block_rule_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "block_sender TEXT," +
            "block_sms_body TEXT," +
            "block_date_time TEXT," +
            "block_active TEXT, " +
            "rule_title TEXT)";

    /**
     * BIGINTEGER contains "INT", so SQLite gives these columns integer affinity. Only the exact
     * type INTEGER makes a primary key a rowid alias, though, so SQLite never fills this key in;
     * save() supplies it.
     */
    private final String CREATE_SCHEDULE_SMS_TABLE = ("CREATE TABLE " + TABLE_SCHEDULE_SMS + "(" +
            COLUMN_TIMESTAMP_CREATED + " BIGINTEGER PRIMARY KEY," +
            COLUMN_TIMESTAMP_SCHEDULED + " BIGINTEGER," +
            COLUMN_RECIPIENT_NUMBER + " TEXT," +
            COLUMN_RECIPIENT_NAME + " TEXT," +
            COLUMN_MESSAGE + " TEXT," +
            COLUMN_STATUS + " TEXT," +
            COLUMN_RESULT + " TEXT," +
            COLUMN_SUBSCRIPTION_ID + " INTEGER," +
            COLUMN_RECURRING_MODE + " TEXT," +
            COLUMN_WEEKDAY_NAME + " TEXT" +
            ")");


    /**
     * A null cursor factory makes the helper use the default cursor type; the database itself is
     * opened lazily by the first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);


    }


    /**
     * Runs only when the file has no schema yet, and the helper wraps it in a transaction, so if
     * any CREATE fails nothing is kept and no version is recorded; afterwards the file already has
     * every column onUpgrade would add.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        //create table with column

        db.execSQL(CREATE_QUEUE_TABLE);

        db.execSQL(CREATE_RULE_TABLE);

        // rule is created before out_queue, whose foreign key names it.
        db.execSQL(CREATE_OUT_QUEUE_TABLE);

        db.execSQL(CREATE_BLOCK_RULE_TABLE);

        db.execSQL(CREATE_BLOCK_SMS_DETAILS);

        db.execSQL(CREATE_SCHEDULE_SMS_TABLE);
        Log.d("db", "oncreate");


    }

    /**
     * SQLiteOpenHelper calls this inside a transaction when the stored version is below
     * DATABASE_VERSION, passing the stored number as oldVersion and DATABASE_VERSION as
     * newVersion. The if statements are independent, not else-if: blocks that test newVersion
     * alone apply the step of that one version to any older file, and blocks that test a pair add
     * what an older file still lacks. For example 8 to 10 runs the version 10 block and then the
     * 8-and-10 block, while 9 to 10 runs only the version 10 block. The column checks at the end
     * run on every upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        /*
        *
        *  This method is used to upgrade the database When new column added
        *
        * */
        if (newVersion == 3) {
            // Only when newVersion is 3: adds show_number to rule, then the UPDATE fills it, since
            // the ALTER left it NULL in every existing row.
            db.execSQL(DATABASE_ALTER_SHOW_NUMBER);

            String UPDATE_TABLE_SHOW_NUMBER = "UPDATE " + TABLE_RULE + " SET " + SHOW_NUMBER +
                    "=" + "'unchecked'";

            // The UPDATE has no WHERE clause, so every rule row receives 'unchecked'; it has to
            // come after the ALTER, which creates the column it writes.
            db.execSQL(UPDATE_TABLE_SHOW_NUMBER);
        }
        if (newVersion == 4) {
            // Only when newVersion is 4: adds call_handling and sets it to 'InActive' on every
            // existing rule.
            db.execSQL(DATABASE_ALTER_CALL_HANDLING);


            String UPDATE_TABLE_CALL_HANDLE = "UPDATE " + TABLE_RULE + " SET " +
                    CALL_HANDLING + "=" + "'InActive'";

            db.execSQL(UPDATE_TABLE_CALL_HANDLE);

        }


        // Runs after the newVersion 4 block above has already added call_handling, so a version 2
        // file also gets the show_number column that arrived with version 3.
        if (oldVersion == 2 && newVersion == 4) {
            db.execSQL(DATABASE_ALTER_SHOW_NUMBER);


            String UPDATE_TABLE_SHOW_NUMBER = "UPDATE " + TABLE_RULE + " SET " + SHOW_NUMBER +
                    "=" + "'unchecked'";

            db.execSQL(UPDATE_TABLE_SHOW_NUMBER);

        }
        // A version 2 file going to 5 lacks both columns, so both are added here, each ALTER
        // followed by its UPDATE.
        if (oldVersion == 2 && newVersion == 5) {
            db.execSQL(DATABASE_ALTER_SHOW_NUMBER);


            String UPDATE_TABLE_SHOW_NUMBER = "UPDATE " + TABLE_RULE + " SET " + SHOW_NUMBER +
                    "=" + "'unchecked'";

            db.execSQL(UPDATE_TABLE_SHOW_NUMBER);

            db.execSQL(DATABASE_ALTER_CALL_HANDLING);


            String UPDATE_TABLE_CALL_HANDLE = "UPDATE " + TABLE_RULE + " SET " +
                    CALL_HANDLING + "=" + "'InActive'";

            db.execSQL(UPDATE_TABLE_CALL_HANDLE);
        }
        // A version 3 file already has show_number, so only call_handling is added.
        if (oldVersion == 3 && newVersion == 5) {
            db.execSQL(DATABASE_ALTER_CALL_HANDLING);

            String UPDATE_TABLE_CALL_HANDLE = "UPDATE " + TABLE_RULE + " SET " +
                    CALL_HANDLING + "=" + "'InActive'";

            db.execSQL(UPDATE_TABLE_CALL_HANDLE);
        }

        if (newVersion == 6) {
            // Only when newVersion is 6: creates block_rule and block_sms_details; the CREATE
            // statements have no IF NOT EXISTS, so they rely on the tables being absent.
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);
        }
        // For a version 2 file the newVersion 6 block has created the block tables; this adds the
        // two rule columns from versions 3 and 4.
        if (oldVersion == 2 && newVersion == 6) {
            db.execSQL(DATABASE_ALTER_SHOW_NUMBER);


            String UPDATE_TABLE_SHOW_NUMBER = "UPDATE " + TABLE_RULE + " SET " + SHOW_NUMBER +
                    "=" + "'unchecked'";

            db.execSQL(UPDATE_TABLE_SHOW_NUMBER);

            db.execSQL(DATABASE_ALTER_CALL_HANDLING);


            String UPDATE_TABLE_CALL_HANDLE = "UPDATE " + TABLE_RULE + " SET " +
                    CALL_HANDLING + "=" + "'InActive'";

            db.execSQL(UPDATE_TABLE_CALL_HANDLE);
        }
        // For a version 3 file only call_handling is still missing.
        if (oldVersion == 3 && newVersion == 6) {
            db.execSQL(DATABASE_ALTER_CALL_HANDLING);

            String UPDATE_TABLE_CALL_HANDLE = "UPDATE " + TABLE_RULE + " SET " +
                    CALL_HANDLING + "=" + "'InActive'";

            db.execSQL(UPDATE_TABLE_CALL_HANDLE);
        }
        if (newVersion == 7) {
            // Only when newVersion is 7: creates schedule_sms.
            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);

        }

        // Files older than 6 also lack both block tables, so each of the pairs from 2, 3, 4 and 5
        // to 7 creates them after the newVersion 7 block has created schedule_sms.
        if (oldVersion == 2 && newVersion == 7) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);
        }
        if (oldVersion == 3 && newVersion == 7) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);
        }

        if (oldVersion == 4 && newVersion == 7) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);
        }
        if (oldVersion == 5 && newVersion == 7) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);

        }

        if (newVersion == 8) {
            // Only when newVersion is 8: adds mail_from, mail_subject, mail_body, mail_to and
            // rule_type first to rule and then to out_queue, filling each new column right after
            // adding it, with an empty string for the mail columns and 'sms' for rule_type.
            db.execSQL(DATABASE_ALTER_MAIL_FROM);
            String UPDATE_TABLE_MAIL_FROM = "UPDATE " + TABLE_RULE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_FROM);
            db.execSQL(DATABASE_ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_MAIL_SUBJECT = "UPDATE " + TABLE_RULE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_SUBJECT);
            db.execSQL(DATABASE_ALTER_MAIL_BODY);
            String UPDATE_TABLE_MAIL_BODY = "UPDATE " + TABLE_RULE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_BODY);
            db.execSQL(DATABASE_ALTER_MAIL_TO);
            String UPDATE_TABLE_MAIL_TO = "UPDATE " + TABLE_RULE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_TO);
            db.execSQL(DATABASE_ALTER_RULE_TYPE);
            String UPDATE_TABLE_RULE_TYPE = "UPDATE " + TABLE_RULE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_RULE_TYPE);
            // From here the same five columns go into out_queue through the ALTER_ constants, with
            // the same fill values.
            db.execSQL(ALTER_MAIL_FROM);
            String UPDATE_TABLE_OUT_MAIL_FROM = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_FROM);
            db.execSQL(ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_OUT_MAIL_SUBJECT = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_SUBJECT);
            db.execSQL(ALTER_MAIL_BODY);
            String UPDATE_TABLE_OUT_MAIL_BODY = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_BODY);
            db.execSQL(ALTER_MAIL_TO);
            String UPDATE_TABLE_OUT_MAIL_TO = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_TO);
            db.execSQL(ALTER_RULE_TYPE);
            String UPDATE_TABLE_OUT_RULE_TYPE = "UPDATE " + TABLE_OUT_QUEUE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_OUT_RULE_TYPE);
        }


        // Files older than 6 going to 8 need both block tables and schedule_sms besides the
        // columns the newVersion 8 block adds.
        if (oldVersion == 2 && newVersion == 8) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);

            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);

        }
        if (oldVersion == 3 && newVersion == 8) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);

            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);

        }
        if (oldVersion == 4 && newVersion == 8) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);

            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);

        }

        if (oldVersion == 5 && newVersion == 8) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);

            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);

        }
        // A version 6 file already has the block tables, so only schedule_sms is created.
        if (oldVersion == 6 && newVersion == 8) {
            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);

        }

        if (newVersion == 9) {
            // Only when newVersion is 9: adds multi_keyword to rule and sets it to 'all' on every
            // existing rule.
            db.execSQL(DATABASE_ALTER_MULTI_KEYWORD);

            String UPDATE_TABLE_MULTI_KEYWORD = "UPDATE " + TABLE_RULE + " SET " + MATCH_MULTI_KEYWORD +
                    "=" + "'all'";

            db.execSQL(UPDATE_TABLE_MULTI_KEYWORD);
        }
        // A version 2 file going to 9 gets both block tables, schedule_sms and the ten mail and
        // rule_type columns of the version 8 step here, while multi_keyword comes from the
        // newVersion 9 block above.
        if (oldVersion == 2 && newVersion == 9) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);

            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);


            // Same column sequence as the version 8 step: five columns on rule, then five on
            // out_queue, each ALTER followed by its UPDATE.
            db.execSQL(DATABASE_ALTER_MAIL_FROM);
            String UPDATE_TABLE_MAIL_FROM = "UPDATE " + TABLE_RULE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_FROM);
            db.execSQL(DATABASE_ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_MAIL_SUBJECT = "UPDATE " + TABLE_RULE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_SUBJECT);
            db.execSQL(DATABASE_ALTER_MAIL_BODY);
            String UPDATE_TABLE_MAIL_BODY = "UPDATE " + TABLE_RULE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_BODY);
            db.execSQL(DATABASE_ALTER_MAIL_TO);
            String UPDATE_TABLE_MAIL_TO = "UPDATE " + TABLE_RULE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_TO);
            db.execSQL(DATABASE_ALTER_RULE_TYPE);
            String UPDATE_TABLE_RULE_TYPE = "UPDATE " + TABLE_RULE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_RULE_TYPE);
            db.execSQL(ALTER_MAIL_FROM);
            String UPDATE_TABLE_OUT_MAIL_FROM = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_FROM);
            db.execSQL(ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_OUT_MAIL_SUBJECT = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_SUBJECT);
            db.execSQL(ALTER_MAIL_BODY);
            String UPDATE_TABLE_OUT_MAIL_BODY = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_BODY);
            db.execSQL(ALTER_MAIL_TO);
            String UPDATE_TABLE_OUT_MAIL_TO = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_TO);
            db.execSQL(ALTER_RULE_TYPE);
            String UPDATE_TABLE_OUT_RULE_TYPE = "UPDATE " + TABLE_OUT_QUEUE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_OUT_RULE_TYPE);
        }

        // Identical to the version 2 case: a version 3 file lacks the same tables and columns from
        // the steps of version 6 onward.
        if (oldVersion == 3 && newVersion == 9) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);

            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);

            db.execSQL(DATABASE_ALTER_MAIL_FROM);
            String UPDATE_TABLE_MAIL_FROM = "UPDATE " + TABLE_RULE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_FROM);
            db.execSQL(DATABASE_ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_MAIL_SUBJECT = "UPDATE " + TABLE_RULE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_SUBJECT);
            db.execSQL(DATABASE_ALTER_MAIL_BODY);
            String UPDATE_TABLE_MAIL_BODY = "UPDATE " + TABLE_RULE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_BODY);
            db.execSQL(DATABASE_ALTER_MAIL_TO);
            String UPDATE_TABLE_MAIL_TO = "UPDATE " + TABLE_RULE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_TO);
            db.execSQL(DATABASE_ALTER_RULE_TYPE);
            String UPDATE_TABLE_RULE_TYPE = "UPDATE " + TABLE_RULE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_RULE_TYPE);
            db.execSQL(ALTER_MAIL_FROM);
            String UPDATE_TABLE_OUT_MAIL_FROM = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_FROM);
            db.execSQL(ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_OUT_MAIL_SUBJECT = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_SUBJECT);
            db.execSQL(ALTER_MAIL_BODY);
            String UPDATE_TABLE_OUT_MAIL_BODY = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_BODY);
            db.execSQL(ALTER_MAIL_TO);
            String UPDATE_TABLE_OUT_MAIL_TO = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_TO);
            db.execSQL(ALTER_RULE_TYPE);
            String UPDATE_TABLE_OUT_RULE_TYPE = "UPDATE " + TABLE_OUT_QUEUE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_OUT_RULE_TYPE);
        }

        // Version 4 already has both rule columns, and this path touches neither, so its
        // statements match the version 3 case.
        if (oldVersion == 4 && newVersion == 9) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);

            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);

            db.execSQL(DATABASE_ALTER_MAIL_FROM);
            String UPDATE_TABLE_MAIL_FROM = "UPDATE " + TABLE_RULE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_FROM);
            db.execSQL(DATABASE_ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_MAIL_SUBJECT = "UPDATE " + TABLE_RULE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_SUBJECT);
            db.execSQL(DATABASE_ALTER_MAIL_BODY);
            String UPDATE_TABLE_MAIL_BODY = "UPDATE " + TABLE_RULE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_BODY);
            db.execSQL(DATABASE_ALTER_MAIL_TO);
            String UPDATE_TABLE_MAIL_TO = "UPDATE " + TABLE_RULE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_TO);
            db.execSQL(DATABASE_ALTER_RULE_TYPE);
            String UPDATE_TABLE_RULE_TYPE = "UPDATE " + TABLE_RULE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_RULE_TYPE);
            db.execSQL(ALTER_MAIL_FROM);
            String UPDATE_TABLE_OUT_MAIL_FROM = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_FROM);
            db.execSQL(ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_OUT_MAIL_SUBJECT = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_SUBJECT);
            db.execSQL(ALTER_MAIL_BODY);
            String UPDATE_TABLE_OUT_MAIL_BODY = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_BODY);
            db.execSQL(ALTER_MAIL_TO);
            String UPDATE_TABLE_OUT_MAIL_TO = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_TO);
            db.execSQL(ALTER_RULE_TYPE);
            String UPDATE_TABLE_OUT_RULE_TYPE = "UPDATE " + TABLE_OUT_QUEUE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_OUT_RULE_TYPE);
        }

        // Version 5 lacks the same tables and columns as version 4, so the statements are the same
        // again.
        if (oldVersion == 5 && newVersion == 9) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);

            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);

            db.execSQL(DATABASE_ALTER_MAIL_FROM);
            String UPDATE_TABLE_MAIL_FROM = "UPDATE " + TABLE_RULE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_FROM);
            db.execSQL(DATABASE_ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_MAIL_SUBJECT = "UPDATE " + TABLE_RULE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_SUBJECT);
            db.execSQL(DATABASE_ALTER_MAIL_BODY);
            String UPDATE_TABLE_MAIL_BODY = "UPDATE " + TABLE_RULE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_BODY);
            db.execSQL(DATABASE_ALTER_MAIL_TO);
            String UPDATE_TABLE_MAIL_TO = "UPDATE " + TABLE_RULE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_TO);
            db.execSQL(DATABASE_ALTER_RULE_TYPE);
            String UPDATE_TABLE_RULE_TYPE = "UPDATE " + TABLE_RULE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_RULE_TYPE);
            db.execSQL(ALTER_MAIL_FROM);
            String UPDATE_TABLE_OUT_MAIL_FROM = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_FROM);
            db.execSQL(ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_OUT_MAIL_SUBJECT = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_SUBJECT);
            db.execSQL(ALTER_MAIL_BODY);
            String UPDATE_TABLE_OUT_MAIL_BODY = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_BODY);
            db.execSQL(ALTER_MAIL_TO);
            String UPDATE_TABLE_OUT_MAIL_TO = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_TO);
            db.execSQL(ALTER_RULE_TYPE);
            String UPDATE_TABLE_OUT_RULE_TYPE = "UPDATE " + TABLE_OUT_QUEUE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_OUT_RULE_TYPE);
        }

        // A version 6 file has the block tables, so this creates only schedule_sms before adding
        // the version 8 columns.
        if (oldVersion == 6 && newVersion == 9) {
            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);
            db.execSQL(DATABASE_ALTER_MAIL_FROM);
            String UPDATE_TABLE_MAIL_FROM = "UPDATE " + TABLE_RULE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_FROM);
            db.execSQL(DATABASE_ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_MAIL_SUBJECT = "UPDATE " + TABLE_RULE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_SUBJECT);
            db.execSQL(DATABASE_ALTER_MAIL_BODY);
            String UPDATE_TABLE_MAIL_BODY = "UPDATE " + TABLE_RULE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_BODY);
            db.execSQL(DATABASE_ALTER_MAIL_TO);
            String UPDATE_TABLE_MAIL_TO = "UPDATE " + TABLE_RULE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_TO);
            db.execSQL(DATABASE_ALTER_RULE_TYPE);
            String UPDATE_TABLE_RULE_TYPE = "UPDATE " + TABLE_RULE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_RULE_TYPE);
            db.execSQL(ALTER_MAIL_FROM);
            String UPDATE_TABLE_OUT_MAIL_FROM = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_FROM);
            db.execSQL(ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_OUT_MAIL_SUBJECT = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_SUBJECT);
            db.execSQL(ALTER_MAIL_BODY);
            String UPDATE_TABLE_OUT_MAIL_BODY = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_BODY);
            db.execSQL(ALTER_MAIL_TO);
            String UPDATE_TABLE_OUT_MAIL_TO = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_TO);
            db.execSQL(ALTER_RULE_TYPE);
            String UPDATE_TABLE_OUT_RULE_TYPE = "UPDATE " + TABLE_OUT_QUEUE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_OUT_RULE_TYPE);
        }

        // A version 7 file has every table, so only the version 8 columns are added.
        if (oldVersion == 7 && newVersion == 9) {
            db.execSQL(DATABASE_ALTER_MAIL_FROM);
            String UPDATE_TABLE_MAIL_FROM = "UPDATE " + TABLE_RULE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_FROM);
            db.execSQL(DATABASE_ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_MAIL_SUBJECT = "UPDATE " + TABLE_RULE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_SUBJECT);
            db.execSQL(DATABASE_ALTER_MAIL_BODY);
            String UPDATE_TABLE_MAIL_BODY = "UPDATE " + TABLE_RULE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_BODY);
            db.execSQL(DATABASE_ALTER_MAIL_TO);
            String UPDATE_TABLE_MAIL_TO = "UPDATE " + TABLE_RULE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_TO);
            db.execSQL(DATABASE_ALTER_RULE_TYPE);
            String UPDATE_TABLE_RULE_TYPE = "UPDATE " + TABLE_RULE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_RULE_TYPE);
            db.execSQL(ALTER_MAIL_FROM);
            String UPDATE_TABLE_OUT_MAIL_FROM = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_FROM);
            db.execSQL(ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_OUT_MAIL_SUBJECT = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_SUBJECT);
            db.execSQL(ALTER_MAIL_BODY);
            String UPDATE_TABLE_OUT_MAIL_BODY = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_BODY);
            db.execSQL(ALTER_MAIL_TO);
            String UPDATE_TABLE_OUT_MAIL_TO = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_TO);
            db.execSQL(ALTER_RULE_TYPE);
            String UPDATE_TABLE_OUT_RULE_TYPE = "UPDATE " + TABLE_OUT_QUEUE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_OUT_RULE_TYPE);
        }

        // Only when newVersion is 10, which holds for every upgrade while DATABASE_VERSION is 10:
        // adds reply_text, filled with an empty string, and send_reply, filled with 'unchecked'.
        // No pair block handles 9 to 10, since this block is all a version 9 file needs.
        if (newVersion == 10) {
            db.execSQL(DATABASE_ALTER_REPLY_TEXT);

            String UPDATE_TABLE_REPLY = "UPDATE " + TABLE_RULE + " SET " + REPLY_TEXT +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_REPLY);
            db.execSQL(DATABASE_ALTER_SEND_REPLY);
            String UPDATE_TABLE_SEND_REPLY = "UPDATE " + TABLE_RULE + " SET " + SEND_REPLY +
                    "=" + "'unchecked'";
            db.execSQL(UPDATE_TABLE_SEND_REPLY);
        }

        // Runs after the version 10 block above. Trace of 2 to 10: that block has added the two
        // reply columns; this one creates block_rule, block_sms_details and schedule_sms, adds the
        // version 8 columns to rule and out_queue, and adds multi_keyword; the checks at the end
        // then add show_number and call_handling, which no 2-to-10 statement adds.
        if (oldVersion == 2 && newVersion == 10) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);

            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);

            db.execSQL(DATABASE_ALTER_MAIL_FROM);
            String UPDATE_TABLE_MAIL_FROM = "UPDATE " + TABLE_RULE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_FROM);
            db.execSQL(DATABASE_ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_MAIL_SUBJECT = "UPDATE " + TABLE_RULE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_SUBJECT);
            db.execSQL(DATABASE_ALTER_MAIL_BODY);
            String UPDATE_TABLE_MAIL_BODY = "UPDATE " + TABLE_RULE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_BODY);
            db.execSQL(DATABASE_ALTER_MAIL_TO);
            String UPDATE_TABLE_MAIL_TO = "UPDATE " + TABLE_RULE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_TO);
            db.execSQL(DATABASE_ALTER_RULE_TYPE);
            String UPDATE_TABLE_RULE_TYPE = "UPDATE " + TABLE_RULE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_RULE_TYPE);
            db.execSQL(ALTER_MAIL_FROM);
            String UPDATE_TABLE_OUT_MAIL_FROM = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_FROM);
            db.execSQL(ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_OUT_MAIL_SUBJECT = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_SUBJECT);
            db.execSQL(ALTER_MAIL_BODY);
            String UPDATE_TABLE_OUT_MAIL_BODY = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_BODY);
            db.execSQL(ALTER_MAIL_TO);
            String UPDATE_TABLE_OUT_MAIL_TO = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_TO);
            db.execSQL(ALTER_RULE_TYPE);
            String UPDATE_TABLE_OUT_RULE_TYPE = "UPDATE " + TABLE_OUT_QUEUE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_OUT_RULE_TYPE);
            // multi_keyword is appended after the out_queue columns, and its UPDATE sets 'all' on
            // every rule, as in the version 9 step.
            db.execSQL(DATABASE_ALTER_MULTI_KEYWORD);

            String UPDATE_TABLE_MULTI_KEYWORD = "UPDATE " + TABLE_RULE + " SET " + MATCH_MULTI_KEYWORD +
                    "=" + "'all'";

            db.execSQL(UPDATE_TABLE_MULTI_KEYWORD);


        }
        // Same statements as the version 2 case; show_number is already present in a version 3
        // file, and call_handling is left to the checks at the end.
        if (oldVersion == 3 && newVersion == 10) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);

            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);

            db.execSQL(DATABASE_ALTER_MAIL_FROM);
            String UPDATE_TABLE_MAIL_FROM = "UPDATE " + TABLE_RULE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_FROM);
            db.execSQL(DATABASE_ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_MAIL_SUBJECT = "UPDATE " + TABLE_RULE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_SUBJECT);
            db.execSQL(DATABASE_ALTER_MAIL_BODY);
            String UPDATE_TABLE_MAIL_BODY = "UPDATE " + TABLE_RULE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_BODY);
            db.execSQL(DATABASE_ALTER_MAIL_TO);
            String UPDATE_TABLE_MAIL_TO = "UPDATE " + TABLE_RULE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_TO);
            db.execSQL(DATABASE_ALTER_RULE_TYPE);
            String UPDATE_TABLE_RULE_TYPE = "UPDATE " + TABLE_RULE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_RULE_TYPE);
            db.execSQL(ALTER_MAIL_FROM);
            String UPDATE_TABLE_OUT_MAIL_FROM = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_FROM);
            db.execSQL(ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_OUT_MAIL_SUBJECT = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_SUBJECT);
            db.execSQL(ALTER_MAIL_BODY);
            String UPDATE_TABLE_OUT_MAIL_BODY = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_BODY);
            db.execSQL(ALTER_MAIL_TO);
            String UPDATE_TABLE_OUT_MAIL_TO = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_TO);
            db.execSQL(ALTER_RULE_TYPE);
            String UPDATE_TABLE_OUT_RULE_TYPE = "UPDATE " + TABLE_OUT_QUEUE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_OUT_RULE_TYPE);
            db.execSQL(DATABASE_ALTER_MULTI_KEYWORD);

            String UPDATE_TABLE_MULTI_KEYWORD = "UPDATE " + TABLE_RULE + " SET " + MATCH_MULTI_KEYWORD +
                    "=" + "'all'";

            db.execSQL(UPDATE_TABLE_MULTI_KEYWORD);
        }
        // From version 4 both rule columns exist, so only the tables and columns of versions 6
        // through 9 are added.
        if (oldVersion == 4 && newVersion == 10) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);

            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);

            db.execSQL(DATABASE_ALTER_MAIL_FROM);
            String UPDATE_TABLE_MAIL_FROM = "UPDATE " + TABLE_RULE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_FROM);
            db.execSQL(DATABASE_ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_MAIL_SUBJECT = "UPDATE " + TABLE_RULE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_SUBJECT);
            db.execSQL(DATABASE_ALTER_MAIL_BODY);
            String UPDATE_TABLE_MAIL_BODY = "UPDATE " + TABLE_RULE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_BODY);
            db.execSQL(DATABASE_ALTER_MAIL_TO);
            String UPDATE_TABLE_MAIL_TO = "UPDATE " + TABLE_RULE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_TO);
            db.execSQL(DATABASE_ALTER_RULE_TYPE);
            String UPDATE_TABLE_RULE_TYPE = "UPDATE " + TABLE_RULE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_RULE_TYPE);
            db.execSQL(ALTER_MAIL_FROM);
            String UPDATE_TABLE_OUT_MAIL_FROM = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_FROM);
            db.execSQL(ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_OUT_MAIL_SUBJECT = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_SUBJECT);
            db.execSQL(ALTER_MAIL_BODY);
            String UPDATE_TABLE_OUT_MAIL_BODY = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_BODY);
            db.execSQL(ALTER_MAIL_TO);
            String UPDATE_TABLE_OUT_MAIL_TO = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_TO);
            db.execSQL(ALTER_RULE_TYPE);
            String UPDATE_TABLE_OUT_RULE_TYPE = "UPDATE " + TABLE_OUT_QUEUE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_OUT_RULE_TYPE);
            db.execSQL(DATABASE_ALTER_MULTI_KEYWORD);

            String UPDATE_TABLE_MULTI_KEYWORD = "UPDATE " + TABLE_RULE + " SET " + MATCH_MULTI_KEYWORD +
                    "=" + "'all'";

            db.execSQL(UPDATE_TABLE_MULTI_KEYWORD);
        }
        // Same statements as the version 4 case, since version 5 lacks the same tables and
        // columns.
        if (oldVersion == 5 && newVersion == 10) {
            db.execSQL(CREATE_BLOCK_RULE_TABLE);

            db.execSQL(CREATE_BLOCK_SMS_DETAILS);

            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);

            db.execSQL(DATABASE_ALTER_MAIL_FROM);
            String UPDATE_TABLE_MAIL_FROM = "UPDATE " + TABLE_RULE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_FROM);
            db.execSQL(DATABASE_ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_MAIL_SUBJECT = "UPDATE " + TABLE_RULE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_SUBJECT);
            db.execSQL(DATABASE_ALTER_MAIL_BODY);
            String UPDATE_TABLE_MAIL_BODY = "UPDATE " + TABLE_RULE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_BODY);
            db.execSQL(DATABASE_ALTER_MAIL_TO);
            String UPDATE_TABLE_MAIL_TO = "UPDATE " + TABLE_RULE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_TO);
            db.execSQL(DATABASE_ALTER_RULE_TYPE);
            String UPDATE_TABLE_RULE_TYPE = "UPDATE " + TABLE_RULE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_RULE_TYPE);
            db.execSQL(ALTER_MAIL_FROM);
            String UPDATE_TABLE_OUT_MAIL_FROM = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_FROM);
            db.execSQL(ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_OUT_MAIL_SUBJECT = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_SUBJECT);
            db.execSQL(ALTER_MAIL_BODY);
            String UPDATE_TABLE_OUT_MAIL_BODY = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_BODY);
            db.execSQL(ALTER_MAIL_TO);
            String UPDATE_TABLE_OUT_MAIL_TO = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_TO);
            db.execSQL(ALTER_RULE_TYPE);
            String UPDATE_TABLE_OUT_RULE_TYPE = "UPDATE " + TABLE_OUT_QUEUE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_OUT_RULE_TYPE);
            db.execSQL(DATABASE_ALTER_MULTI_KEYWORD);

            String UPDATE_TABLE_MULTI_KEYWORD = "UPDATE " + TABLE_RULE + " SET " + MATCH_MULTI_KEYWORD +
                    "=" + "'all'";

            db.execSQL(UPDATE_TABLE_MULTI_KEYWORD);
        }
        // Version 6 already has the block tables, so schedule_sms is the only table created before
        // the columns of versions 8 and 9.
        if (oldVersion == 6 && newVersion == 10) {
            db.execSQL(CREATE_SCHEDULE_SMS_TABLE);
            db.execSQL(DATABASE_ALTER_MAIL_FROM);
            String UPDATE_TABLE_MAIL_FROM = "UPDATE " + TABLE_RULE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_FROM);
            db.execSQL(DATABASE_ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_MAIL_SUBJECT = "UPDATE " + TABLE_RULE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_SUBJECT);
            db.execSQL(DATABASE_ALTER_MAIL_BODY);
            String UPDATE_TABLE_MAIL_BODY = "UPDATE " + TABLE_RULE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_BODY);
            db.execSQL(DATABASE_ALTER_MAIL_TO);
            String UPDATE_TABLE_MAIL_TO = "UPDATE " + TABLE_RULE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_TO);
            db.execSQL(DATABASE_ALTER_RULE_TYPE);
            String UPDATE_TABLE_RULE_TYPE = "UPDATE " + TABLE_RULE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_RULE_TYPE);
            db.execSQL(ALTER_MAIL_FROM);
            String UPDATE_TABLE_OUT_MAIL_FROM = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_FROM);
            db.execSQL(ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_OUT_MAIL_SUBJECT = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_SUBJECT);
            db.execSQL(ALTER_MAIL_BODY);
            String UPDATE_TABLE_OUT_MAIL_BODY = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_BODY);
            db.execSQL(ALTER_MAIL_TO);
            String UPDATE_TABLE_OUT_MAIL_TO = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_TO);
            db.execSQL(ALTER_RULE_TYPE);
            String UPDATE_TABLE_OUT_RULE_TYPE = "UPDATE " + TABLE_OUT_QUEUE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_OUT_RULE_TYPE);
            db.execSQL(DATABASE_ALTER_MULTI_KEYWORD);

            String UPDATE_TABLE_MULTI_KEYWORD = "UPDATE " + TABLE_RULE + " SET " + MATCH_MULTI_KEYWORD +
                    "=" + "'all'";

            db.execSQL(UPDATE_TABLE_MULTI_KEYWORD);
        }

        // Version 7 has all six tables; only the columns of versions 8 and 9 are added.
        if (oldVersion == 7 && newVersion == 10) {
            db.execSQL(DATABASE_ALTER_MAIL_FROM);
            String UPDATE_TABLE_MAIL_FROM = "UPDATE " + TABLE_RULE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_FROM);
            db.execSQL(DATABASE_ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_MAIL_SUBJECT = "UPDATE " + TABLE_RULE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_SUBJECT);
            db.execSQL(DATABASE_ALTER_MAIL_BODY);
            String UPDATE_TABLE_MAIL_BODY = "UPDATE " + TABLE_RULE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_MAIL_BODY);
            db.execSQL(DATABASE_ALTER_MAIL_TO);
            String UPDATE_TABLE_MAIL_TO = "UPDATE " + TABLE_RULE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_MAIL_TO);
            db.execSQL(DATABASE_ALTER_RULE_TYPE);
            String UPDATE_TABLE_RULE_TYPE = "UPDATE " + TABLE_RULE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_RULE_TYPE);
            db.execSQL(ALTER_MAIL_FROM);
            String UPDATE_TABLE_OUT_MAIL_FROM = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_FROM +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_FROM);
            db.execSQL(ALTER_MAIL_SUBJECT);
            String UPDATE_TABLE_OUT_MAIL_SUBJECT = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_SUBJECT +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_SUBJECT);
            db.execSQL(ALTER_MAIL_BODY);
            String UPDATE_TABLE_OUT_MAIL_BODY = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_BODY +
                    "=" + "''";
            db.execSQL(UPDATE_TABLE_OUT_MAIL_BODY);
            db.execSQL(ALTER_MAIL_TO);
            String UPDATE_TABLE_OUT_MAIL_TO = "UPDATE " + TABLE_OUT_QUEUE + " SET " + MAIL_TO +
                    "=" + "''";

            db.execSQL(UPDATE_TABLE_OUT_MAIL_TO);
            db.execSQL(ALTER_RULE_TYPE);
            String UPDATE_TABLE_OUT_RULE_TYPE = "UPDATE " + TABLE_OUT_QUEUE + " SET " + RULE_TYPE +
                    "=" + "'sms'";

            db.execSQL(UPDATE_TABLE_OUT_RULE_TYPE);
            db.execSQL(DATABASE_ALTER_MULTI_KEYWORD);

            String UPDATE_TABLE_MULTI_KEYWORD = "UPDATE " + TABLE_RULE + " SET " + MATCH_MULTI_KEYWORD +
                    "=" + "'all'";

            db.execSQL(UPDATE_TABLE_MULTI_KEYWORD);
        }
        // A version 8 file has the mail columns already, so only multi_keyword is missing besides
        // the reply columns the version 10 block added.
        if (oldVersion == 8 && newVersion == 10) {
            db.execSQL(DATABASE_ALTER_MULTI_KEYWORD);

            String UPDATE_TABLE_MULTI_KEYWORD = "UPDATE " + TABLE_RULE + " SET " + MATCH_MULTI_KEYWORD +
                    "=" + "'all'";

            db.execSQL(UPDATE_TABLE_MULTI_KEYWORD);
        }


        // Runs on every upgrade and checks rule's columns directly instead of relying on the
        // version numbers, so show_number is added wherever no block above has added it, as on the
        // 2 to 10 path; checking first keeps the ALTER from hitting an existing column.
        if (!isColumnExists(db, TABLE_RULE, SHOW_NUMBER)) {
            try {
                db.execSQL(DATABASE_ALTER_SHOW_NUMBER);
                String UPDATE_TABLE_SHOW_NUMBER = "UPDATE " + TABLE_RULE + " SET " + SHOW_NUMBER +
                        "=" + "'unchecked'";

                db.execSQL(UPDATE_TABLE_SHOW_NUMBER);
            } catch (Exception e) {
                // A failure in either statement is caught here: the exception goes no further and
                // the database handle is closed.
                db.close();


            }
        }

        // Same check for call_handling, filled with 'InActive' when added; a version 2 or 3 file
        // upgraded to 10 gets the column here.
        if (!isColumnExists(db, TABLE_RULE, CALL_HANDLING)) {
            try {
                db.execSQL(DATABASE_ALTER_CALL_HANDLING);


                String UPDATE_TABLE_CALL_HANDLE = "UPDATE " + TABLE_RULE + " SET " +
                        CALL_HANDLING + "=" + "'InActive'";

                db.execSQL(UPDATE_TABLE_CALL_HANDLE);

            } catch (Exception e) {
                db.close();

            }
        }
    }


    //add rule in database
    public void AddRule(RuleModel ruleInfo) {
        // Inserts one rule; rule_id comes from AUTOINCREMENT, and date_time is not among the
        // values, so it stays NULL. The new row id that insert returns is not kept, and the
        // model's own id is not used.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SIM_NUMBER, ruleInfo.getSIMNumber());
        values.put(SENDER, ruleInfo.getSender());
        values.put(SMS_BODY, ruleInfo.getSMSBody());
        values.put(FORWARD_TO, ruleInfo.getForwardTo());
        values.put(ACTIVE, ruleInfo.getActive());
        values.put(SHOW_NUMBER, ruleInfo.getShowNumber());
        values.put(CALL_HANDLING, ruleInfo.getCallHandling());
        values.put(MAIL_FROM, ruleInfo.getMail_from());
        values.put(MAIL_TO, ruleInfo.getMail_to());
        values.put(MAIL_SUBJECT, ruleInfo.getMail_subject());
        values.put(MAIL_BODY, ruleInfo.getMail_body());
        values.put(RULE_TYPE, ruleInfo.getRule_type());
        // SQLiteDatabase.insert reports a row it cannot write by returning -1 rather than
        // throwing, so a failed insert passes here without notice.
        values.put(RULE_TITLE, ruleInfo.getRuleTitle());
        values.put(MATCH_MULTI_KEYWORD, ruleInfo.getMulti_keyword());
        values.put(SEND_REPLY, ruleInfo.getSend_reply());
        values.put(REPLY_TEXT, ruleInfo.getReply_text());

        // Inserting Row
        db.insert(TABLE_RULE, null, values);

        Log.e("rule added", "=>");

    }

    //add block rule in database
    public void AddBlockRule(BlockRuleModel blockRuleInfo) {
        // Inserts one block rule; block_rule_id comes from AUTOINCREMENT and block_date_time is
        // left NULL.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BLOCK_SENDER, blockRuleInfo.getSender());
        values.put(BLOCK_SMS_BODY, blockRuleInfo.getSMSBody());
        values.put(BLOCK_ACTIVE, blockRuleInfo.getActive());
        // RULE_TITLE holds the same string as BLOCK_RULE_TITLE, so this writes block_rule's title
        // column.
        values.put(RULE_TITLE, blockRuleInfo.getRuleTitle());

        // Inserting Row
        db.insert(TABLE_BLOCK_RULE, null, values);

        Log.e("block rule added", "=>");

    }

    //add sms in queue add SMS in database
    public void AddSmsData(InQueueModel smsInfo) {
        // Queues one received message in in_queue under a new autoincrement id;
        // getLastRecordForQueueTable then returns this row as long as no other insert follows it.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SMS_DATE_TIME, smsInfo.getSMSDateTime());
        values.put(SENDER, smsInfo.getSender());
        values.put(SMS_BODY, smsInfo.getSMSBody());
        values.put(QUEUE_PDU, smsInfo.getPDU());
        values.put(SIM_NUMBER, smsInfo.getSIMNumber());
        values.put(PROCESSED_DATE_TIME, smsInfo.getProcessedDateTime());
        // Whatever is stored here is later parsed with Integer.parseInt by the in_queue readers,
        // so a NULL in this column makes them throw.
        values.put(MATCHED_RULE_ID, smsInfo.getMatchedRuleID());

        // Inserting Row
        db.insert(TABLE_IN_QUEUE, null, values);


        Log.e("Sms add On InQueue", "=>");

    }

    //add blocked SMS in database
    public void AddBlockSmsData(BlockSmsDetails blockInRuleInfo) {
        // Logs one blocked message; block_matcher_id, taken from the model's matched rule id, ties
        // it to the block rule that getBlockSMSList and getSMSCount filter on.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BLOCK_SMS_DATE_TIME, blockInRuleInfo.getSMSDateTime());
        values.put(BLOCK_IN_SENDER, blockInRuleInfo.getSender());
        values.put(BLOCK_IN_SMS_BODY, blockInRuleInfo.getSMSBody());
        values.put(BLOCK_SMS_PDU, blockInRuleInfo.getPDU());
        values.put(BLOCK_MATCHED_RULE_ID, blockInRuleInfo.getMatchedRuleID());
        // block_sms_id is a TEXT column and takes the model's message id as given.
        values.put(BLOCK_SMS_ID, blockInRuleInfo.getMsg_id());


        // Inserting Row
        db.insert(TABLE_BLOCK_SMS_DETAILS, null, values);


        Log.e("block sms add", "=>");

    }

    //update rule according to rule id
    public void UpdateRule(RuleModel ruleInfo) {
        // Overwrites every data column of the rule whose rule_id equals the model's id, except
        // date_time; if no row has that id, update changes nothing and nothing is inserted.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SIM_NUMBER, ruleInfo.getSIMNumber());
        values.put(SENDER, ruleInfo.getSender());
        values.put(SMS_BODY, ruleInfo.getSMSBody());
        values.put(FORWARD_TO, ruleInfo.getForwardTo());
        values.put(ACTIVE, ruleInfo.getActive());
        values.put(RULE_TITLE, ruleInfo.getRuleTitle());
        values.put(SHOW_NUMBER, ruleInfo.getShowNumber());
        values.put(CALL_HANDLING, ruleInfo.getCallHandling());
        values.put(MAIL_FROM, ruleInfo.getMail_from());
        values.put(MAIL_TO, ruleInfo.getMail_to());
        values.put(MAIL_SUBJECT, ruleInfo.getMail_subject());
        values.put(MAIL_BODY, ruleInfo.getMail_body());
        values.put(RULE_TYPE, ruleInfo.getRule_type());
        values.put(MATCH_MULTI_KEYWORD, ruleInfo.getMulti_keyword());
        values.put(SEND_REPLY, ruleInfo.getSend_reply());
        values.put(REPLY_TEXT, ruleInfo.getReply_text());


        // The tab in the clause is ordinary whitespace, so it reads rule_id = ?. The id is bound
        // as text, and the INTEGER affinity of rule_id makes SQLite compare it as a number: an id
        // of 5 binds "5" and matches the row whose rule_id is 5.
        db.update(TABLE_RULE, values, RULE_ID + "\t= ?",
                new String[]{String.valueOf(ruleInfo.getRuleID())});

    }

    //update block rule according to block rule id
    public void BlockUpdateRule(BlockRuleModel blockRuleInfo) {
        // Overwrites sender, body, active flag and title of the block rule with the model's id; no
        // match means no change.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(BLOCK_SENDER, blockRuleInfo.getSender());
        values.put(BLOCK_SMS_BODY, blockRuleInfo.getSMSBody());
        values.put(BLOCK_ACTIVE, blockRuleInfo.getActive());
        values.put(RULE_TITLE, blockRuleInfo.getRuleTitle());


        // Same text-bound id as in UpdateRule, matched against block_rule_id.
        db.update(TABLE_BLOCK_RULE, values, BLOCK_RULE_ID + "\t= ?",
                new String[]{String.valueOf(blockRuleInfo.getRuleID())});

    }

    //update inQueue according to inQueueId
    public void UpdateInQueue(InQueueModel InQueueData) {
        // Replaces all seven data columns of the in_queue row whose id equals the model's in-queue
        // id; the id itself is only used in the WHERE clause.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SMS_DATE_TIME, InQueueData.getSMSDateTime());
        values.put(SENDER, InQueueData.getSender());
        values.put(SMS_BODY, InQueueData.getSMSBody());
        values.put(QUEUE_PDU, InQueueData.getPDU());
        values.put(SIM_NUMBER, InQueueData.getSIMNumber());
        values.put(PROCESSED_DATE_TIME, InQueueData.getProcessedDateTime());
        values.put(MATCHED_RULE_ID, InQueueData.getMatchedRuleID());

        db.update(TABLE_IN_QUEUE, values, IN_QUEUE_ID + "\t= ?", new String[]{String.valueOf(InQueueData.getInQueueID())});

    }

    //add OutQueueTable in database
    public void AddOutQueueTable(OutQueueModel outQueueInfo) {
        // Appends one outgoing record; out_queue_id comes from AUTOINCREMENT, while group_id,
        // delivery_status and rule_title are not set and stay NULL.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(RULE_ID, outQueueInfo.getRuleId());
        values.put(INSERT_DATE_TIME, outQueueInfo.getInsertDateTime());
        values.put(SENT_MONTH, outQueueInfo.getMonth());
        values.put(SENT_YEAR, outQueueInfo.getYear());
        values.put(SIM_NUMBER, outQueueInfo.getSIMNumber());
        values.put(SENDER, outQueueInfo.getSender());
        values.put(FORWARD_TO, outQueueInfo.getForwardTo());
        values.put(SMS_BODY, outQueueInfo.getSMSBody());
        values.put(SENT_DATE_TIME, outQueueInfo.getSentDateTime());
        values.put(MAIL_FROM, outQueueInfo.getEmail_from());
        values.put(MAIL_TO, outQueueInfo.getEmail_to());
        values.put(MAIL_SUBJECT, outQueueInfo.getEmail_subject());
        values.put(MAIL_BODY, outQueueInfo.getEmail_body());
        // rule_type in out_queue takes the model's email type value.
        values.put(RULE_TYPE, outQueueInfo.getEmail_type());


        // Inserting Row
        db.insert(TABLE_OUT_QUEUE, null, values);


        Log.e("Sms add OnOutQueueTable", "=>");

    }

    //Get List Of Rule From The Database
    public List<RuleModel> GetRuleList() {

        // Builds one RuleModel per rule row, in the order SQLite returns them, since the query has
        // no ORDER BY.
        SQLiteDatabase db = this.getReadableDatabase();

        List<RuleModel> ruleList = new ArrayList<>();

        // select * returns every column, so the reads below find each one through getColumnIndex
        // wherever an upgrade appended it.
        Cursor cursor = db.rawQuery("select * from rule", null);

        // The count check makes an empty table return an empty list without stepping the cursor.
        if (cursor != null && cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {
                    // Each row is read inside its own try, so a row whose read throws is left out
                    // and the loop moves on to the next row.
                    try {

                        // rule_id is read as text and parsed; as the INTEGER PRIMARY KEY it is
                        // never NULL.
                        int rule_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(RULE_ID)));

                        String sim_number = cursor.getString(cursor.getColumnIndex(SIM_NUMBER));

                        String sender = cursor.getString(cursor.getColumnIndex(SENDER));

                        Log.e("SMSBody", "->" + cursor.getString(cursor.getColumnIndex(SMS_BODY)));

                        String sms_body = cursor.getString(cursor.getColumnIndex(SMS_BODY));

                        String forward_to = cursor.getString(cursor.getColumnIndex(FORWARD_TO));

                        String date_time = cursor.getString(cursor.getColumnIndex(DATE_TIME));

                        String active = cursor.getString(cursor.getColumnIndex(ACTIVE));

                        String rule_title = cursor.getString(cursor.getColumnIndex(RULE_TITLE));

                        String show_number = cursor.getString(cursor.getColumnIndex(SHOW_NUMBER));

                        String call_handling = cursor.getString(cursor.getColumnIndex(CALL_HANDLING));

                        String mail_to = cursor.getString(cursor.getColumnIndex(MAIL_TO));
                        String mail_from = cursor.getString(cursor.getColumnIndex(MAIL_FROM));
                        String mail_subject = cursor.getString(cursor.getColumnIndex(MAIL_SUBJECT));
                        String mail_body = cursor.getString(cursor.getColumnIndex(MAIL_BODY));
                        String rule_type = cursor.getString(cursor.getColumnIndex(RULE_TYPE));
                        String multi_keyword = cursor.getString(cursor.getColumnIndex(MATCH_MULTI_KEYWORD));
                        String reply = cursor.getString(cursor.getColumnIndex(REPLY_TEXT));
                        String sendReply = cursor.getString(cursor.getColumnIndex(SEND_REPLY));




                        // The constructor takes sendReply before reply, the reverse of the order
                        // in which the two were read.
                        ruleList.add(new RuleModel(rule_id, sim_number, sender, sms_body, forward_to, active, show_number, call_handling, rule_title, mail_to, mail_from, mail_subject, mail_body, rule_type, multi_keyword,sendReply,reply));
                        // dumpCursorToString writes out every row of the cursor, and it runs once
                        // per row, so a table of 10 rules logs 100 row dumps.
                        Log.e("Cursor Object", DatabaseUtils.dumpCursorToString(cursor));



                    } catch (Exception e) {
                        // The stack trace is printed and the row dropped; the caller gets the rows
                        // that read cleanly.
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return ruleList;
    }

    //Get List Of Block Rule From The Database
    public List<BlockRuleModel> GetBlockRuleList() {

        // Same mapping as GetRuleList for block_rule, but without a per-row try, so an exception
        // from any row leaves the method and no list is returned.
        SQLiteDatabase db = this.getReadableDatabase();

        List<BlockRuleModel> blockRuleList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from block_rule", null);

        // The count check and moveToFirst together make an empty table give an empty list.
        if (cursor != null && cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {
                do {
                    int block_rule_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(BLOCK_RULE_ID)));

                    String sender = cursor.getString(cursor.getColumnIndex(BLOCK_SENDER));

                    Log.e("SMSBody", "->" + cursor.getString(cursor.getColumnIndex(BLOCK_SMS_BODY)));

                    String sms_body = cursor.getString(cursor.getColumnIndex(BLOCK_SMS_BODY));

                    String active = cursor.getString(cursor.getColumnIndex(BLOCK_ACTIVE));

                    String rule_title = cursor.getString(cursor.getColumnIndex(RULE_TITLE));

                    blockRuleList.add(new BlockRuleModel(block_rule_id, sender, sms_body, active, rule_title));
                    Log.e("Cursor block Object", DatabaseUtils.dumpCursorToString(cursor));

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return blockRuleList;
    }

    //Get Data From the DataBase
    public List<RuleModel> GetRuleListWithId(int ruleId) {
        // ruleId is an int, so the concatenated SQL holds only its digits and sign. Because
        // rule_id is the primary key, the list has one element or, when no rule has that id, none.
        String selectQuery = "select * from  " + TABLE_RULE + "  where  " + RULE_ID + " = " + ruleId;

        Log.e("print Quaery", "->" + selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        List<RuleModel> ruleModelList = new ArrayList<>();
        Cursor cursor = db.rawQuery(selectQuery, null);


        // looping through all rows and adding to list
        if (cursor != null) {

            // moveToFirst is false when no rule has the id, which leaves the list empty.
            if (cursor.moveToFirst()) {
                do {


                    int rule_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(RULE_ID)));

                    String sim_number = cursor.getString(cursor.getColumnIndex(SIM_NUMBER));

                    String sender = cursor.getString(cursor.getColumnIndex(SENDER));

                    Log.e("SMSBody", "->" + cursor.getString(cursor.getColumnIndex(SMS_BODY)));

                    String sms_body = cursor.getString(cursor.getColumnIndex(SMS_BODY));

                    String forward_to = cursor.getString(cursor.getColumnIndex(FORWARD_TO));

                    String date_time = cursor.getString(cursor.getColumnIndex(DATE_TIME));

                    String active = cursor.getString(cursor.getColumnIndex(ACTIVE));

                    String rule_title = cursor.getString(cursor.getColumnIndex(RULE_TITLE));

                    String show_number = cursor.getString(cursor.getColumnIndex(SHOW_NUMBER));

                    String call_handling = cursor.getString(cursor.getColumnIndex(CALL_HANDLING));

                    String mail_to = cursor.getString(cursor.getColumnIndex(MAIL_TO));
                    String mail_from = cursor.getString(cursor.getColumnIndex(MAIL_FROM));
                    String mail_subject = cursor.getString(cursor.getColumnIndex(MAIL_SUBJECT));
                    String mail_body = cursor.getString(cursor.getColumnIndex(MAIL_BODY));
                    String rule_type = cursor.getString(cursor.getColumnIndex(RULE_TYPE));
                    String multi_keyword = cursor.getString(cursor.getColumnIndex(MATCH_MULTI_KEYWORD));
                    String reply =cursor.getString(cursor.getColumnIndex(REPLY_TEXT));
                    String sendreply = cursor.getString(cursor.getColumnIndex(SEND_REPLY));



                    ruleModelList.add(new RuleModel(rule_id, sim_number, sender, sms_body, forward_to, active, show_number, call_handling, rule_title, mail_to, mail_from, mail_subject, mail_body, rule_type, multi_keyword,sendreply,reply));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        // return rule list
        return ruleModelList;
    }

    //Get Data From the DataBase
    public List<BlockRuleModel> GetBlockRuleListWithId(int block_rule_id) {
        // Same lookup for block_rule: a list with the matching block rule, or an empty one when
        // none has that id.
        String selectQuery = "select * from  " + TABLE_BLOCK_RULE + "  where  " + BLOCK_RULE_ID + " = " + block_rule_id;

        Log.e("print Quaery", "->" + selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        List<BlockRuleModel> blockRuleModelList = new ArrayList<>();
        Cursor cursor = db.rawQuery(selectQuery, null);


        // looping through all rows and adding to list
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {


                    int blockRuleId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(BLOCK_RULE_ID)));

                    String sender = cursor.getString(cursor.getColumnIndex(BLOCK_SENDER));

                    Log.e("SMSBody", "->" + cursor.getString(cursor.getColumnIndex(BLOCK_SMS_BODY)));

                    String sms_body = cursor.getString(cursor.getColumnIndex(BLOCK_SMS_BODY));

                    String active = cursor.getString(cursor.getColumnIndex(BLOCK_ACTIVE));

                    String rule_title = cursor.getString(cursor.getColumnIndex(RULE_TITLE));


                    blockRuleModelList.add(new BlockRuleModel(blockRuleId, sender, sms_body, active, rule_title));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        // return block rule list
        return blockRuleModelList;
    }

    /**
     * Deletes every row of the named table with a NULL WHERE clause, leaving the table and its
     * schema in place, then closes the helper's database so the next call reopens it. The name
     * goes straight into the statement, so it must name an existing table.
     */
    public void deleteTable(String TableName) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(TableName, null, null);
        database.close();
    }

    //Get InQueue List From The Database
    public List<InQueueModel> getQueueList() {

        // Builds one InQueueModel per in_queue row in the order SQLite returns them.
        SQLiteDatabase db = this.getReadableDatabase();

        List<InQueueModel> queueDataList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from in_queue", null);

        // moveToFirst returns false on an empty table, which skips the loop and yields an empty
        // list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Columns are read by position 0 to 7, following the column order of
                // CREATE_QUEUE_TABLE; a table with its columns in another order would shift every
                // field.
                int in_queue_id = Integer.parseInt(cursor.getString(0));

                String sms_date_time = cursor.getString(1);

                String sender = cursor.getString(2);

                String sms_body = cursor.getString(3);

                String pdu = cursor.getString(4);

                String sim_number = cursor.getString(5);

                String processed_date_time = cursor.getString(6);

                // Integer.parseInt throws NumberFormatException on a NULL matched_rule_id, and
                // there is no catch here, so one such row ends the whole read.
                int matched_rule_id = Integer.parseInt(cursor.getString(7));

                queueDataList.add(new InQueueModel(in_queue_id, sms_date_time, sender, sms_body, pdu, sim_number, processed_date_time, matched_rule_id));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return queueDataList;
    }

    //Get blocked messages of one block rule from the database, 10 per page
    public List<BlockSmsDetails> getBlockSMSList(int skip, int blockId) {

        // Returns one page of up to 10 blocked messages for a block rule, newest first. skip is
        // the number of rows to pass over: 0 gives the 10 newest, 10 gives the 11th to 20th
        // newest, and a skip past the end gives an empty list. Both numbers are ints, so the
        // concatenated SQL holds only digits and signs.
        String selectQuery = "select * from " + TABLE_BLOCK_SMS_DETAILS + " where  " + BLOCK_MATCHED_RULE_ID + " = " + blockId + " order by " + BLOCK_IN_QUEUE_ID + " desc LIMIT 10 OFFSET " + skip;

        SQLiteDatabase db = this.getReadableDatabase();

        List<BlockSmsDetails> queueDataList = new ArrayList<>();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {

                // The key is read with getInt, while block_matcher_id below goes through
                // Integer.parseInt and throws if it is NULL.
                int block_in_queue_id = cursor.getInt(cursor.getColumnIndex(BLOCK_IN_QUEUE_ID));

                String sms_date_time = cursor.getString(cursor.getColumnIndex(BLOCK_SMS_DATE_TIME));

                String sender = cursor.getString(cursor.getColumnIndex(BLOCK_IN_SENDER));

                String sms_body = cursor.getString(cursor.getColumnIndex(BLOCK_IN_SMS_BODY));

                String pdu = cursor.getString(cursor.getColumnIndex(BLOCK_SMS_PDU));

                int matched_rule_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(BLOCK_MATCHED_RULE_ID)));

                String block_sms_id = cursor.getString(cursor.getColumnIndex(BLOCK_SMS_ID));

                queueDataList.add(new BlockSmsDetails(block_in_queue_id, sms_date_time, sender, sms_body, pdu, matched_rule_id, block_sms_id));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return queueDataList;
    }

    //Get all blocked messages from the database, 10 per page
    public List<BlockSmsDetails> getBlockAllSMSList(int skip) {

        // Same paging over every blocked message regardless of rule, newest first by
        // block_in_queue_id.
        String selectQuery = "select * from " + TABLE_BLOCK_SMS_DETAILS + " order by " + BLOCK_IN_QUEUE_ID + " desc LIMIT 10 OFFSET " + skip;

        SQLiteDatabase db = this.getReadableDatabase();

        List<BlockSmsDetails> queueDataList = new ArrayList<>();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {

                int block_in_queue_id = cursor.getInt(cursor.getColumnIndex(BLOCK_IN_QUEUE_ID));

                String sms_date_time = cursor.getString(cursor.getColumnIndex(BLOCK_SMS_DATE_TIME));

                String sender = cursor.getString(cursor.getColumnIndex(BLOCK_IN_SENDER));

                String sms_body = cursor.getString(cursor.getColumnIndex(BLOCK_IN_SMS_BODY));

                String pdu = cursor.getString(cursor.getColumnIndex(BLOCK_SMS_PDU));

                int matched_rule_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(BLOCK_MATCHED_RULE_ID)));

                String block_sms_id = cursor.getString(cursor.getColumnIndex(BLOCK_SMS_ID));

                queueDataList.add(new BlockSmsDetails(block_in_queue_id, sms_date_time, sender, sms_body, pdu, matched_rule_id, block_sms_id));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return queueDataList;
    }

    //Get all blocked messages from the database
    public List<BlockSmsDetails> getBlockAllSMSListWithoutOffset() {

        // Every blocked message, with no ORDER BY, so the order is whatever SQLite returns.
        String selectQuery = "select * from " + TABLE_BLOCK_SMS_DETAILS;

        SQLiteDatabase db = this.getReadableDatabase();

        List<BlockSmsDetails> queueDataList = new ArrayList<>();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {

                int block_in_queue_id = cursor.getInt(cursor.getColumnIndex(BLOCK_IN_QUEUE_ID));

                String sms_date_time = cursor.getString(cursor.getColumnIndex(BLOCK_SMS_DATE_TIME));

                String sender = cursor.getString(cursor.getColumnIndex(BLOCK_IN_SENDER));

                String sms_body = cursor.getString(cursor.getColumnIndex(BLOCK_IN_SMS_BODY));

                String pdu = cursor.getString(cursor.getColumnIndex(BLOCK_SMS_PDU));

                int matched_rule_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(BLOCK_MATCHED_RULE_ID)));

                String block_sms_id = cursor.getString(cursor.getColumnIndex(BLOCK_SMS_ID));

                queueDataList.add(new BlockSmsDetails(block_in_queue_id, sms_date_time, sender, sms_body, pdu, matched_rule_id, block_sms_id));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return queueDataList;
    }

    //Get inQueue last record from the table

    public List<InQueueModel> getLastRecordForQueueTable() {

        // Returns a list with only the newest in_queue row; AUTOINCREMENT ids only grow, so the
        // largest id belongs to the most recent insert.
        SQLiteDatabase db = this.getReadableDatabase();

        List<InQueueModel> queueDataList = new ArrayList<>();

        // On an empty table MAX gives NULL, and in_queue_id = NULL matches no row, so the list
        // comes back empty rather than failing.
        Cursor cursor = db.rawQuery("SELECT" + " * FROM " + TABLE_IN_QUEUE + " " + " WHERE " + IN_QUEUE_ID + " " + "= (SELECT MAX(in_queue_id) " + " FROM " + TABLE_IN_QUEUE + ")", null);
        if (cursor.moveToFirst()) {
            do {
                // Read by position like getQueueList, with the same parse of matched_rule_id at
                // index 7.
                int in_queue_id = Integer.parseInt(cursor.getString(0));

                String sms_date_time = cursor.getString(1);

                String sender = cursor.getString(2);

                String sms_body = cursor.getString(3);

                String pdu = cursor.getString(4);

                String sim_number = cursor.getString(5);

                String processed_date_time = cursor.getString(6);

                int matched_rule_id = Integer.parseInt(cursor.getString(7));

                queueDataList.add(new InQueueModel(in_queue_id, sms_date_time, sender, sms_body, pdu, sim_number, processed_date_time, matched_rule_id));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return queueDataList;
    }

    //Delete rule
    public void deleteRule(int rule_id) {

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // delete
        db.delete(TABLE_RULE,//table name
                RULE_ID + "\t= ?",  // selections
                new String[]{String.valueOf(rule_id)}); //selections args


    }

    //Delete block rule
    public void deleteBlockList(int block_rule_id) {

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // delete
        db.delete(TABLE_BLOCK_RULE,//table name
                BLOCK_RULE_ID + "\t= ?",  // selections
                new String[]{String.valueOf(block_rule_id)}); //selections args


    }

    //Get List For Out Queue From The Database
    public List<OutQueueModel> GetOutQueueList(int skip) {
        // One page of up to 10 out_queue records, newest first: skip 0 gives the 10 latest, skip
        // 20 the 21st to 30th latest.
        String selectQuery = "select * from" + " " + TABLE_OUT_QUEUE +
                " order by " + OUT_QUEUE_ID + " desc LIMIT 10 OFFSET " + skip;

        SQLiteDatabase db = this.getReadableDatabase();

        List<OutQueueModel> outQueueList = new ArrayList<>();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {

                    // rule_id, sent_month and sent_year are parsed from text, so a record with
                    // NULL in any of them throws NumberFormatException out of the method.
                    int rule_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(RULE_ID)));

                    String insert_date_time = cursor.getString(cursor.getColumnIndex(INSERT_DATE_TIME));

                    int sent_month = Integer.parseInt(cursor.getString(cursor.getColumnIndex(SENT_MONTH)));

                    int sent_year = Integer.parseInt(cursor.getString(cursor.getColumnIndex(SENT_YEAR)));

                    String sim_number = cursor.getString(cursor.getColumnIndex(SIM_NUMBER));

                    String sender = cursor.getString(cursor.getColumnIndex(SENDER));

                    String forward_to = cursor.getString(cursor.getColumnIndex(FORWARD_TO));

                    String sms_body = cursor.getString(cursor.getColumnIndex(SMS_BODY));

                    String sent_date_time = cursor.getString(cursor.getColumnIndex(SENT_DATE_TIME));

                    String mailTo = cursor.getString(cursor.getColumnIndex(MAIL_TO));

                    String mailfrom = cursor.getString(cursor.getColumnIndex(MAIL_FROM));

                    String mailsubject = cursor.getString(cursor.getColumnIndex(MAIL_SUBJECT));

                    String mailbody = cursor.getString(cursor.getColumnIndex(MAIL_BODY));

                    String ruleType = cursor.getString(cursor.getColumnIndex(RULE_TYPE));

                    // The constructor takes mailfrom before mailTo, although mail_to was read
                    // first.
                    outQueueList.add(new OutQueueModel(rule_id, insert_date_time, sent_month, sent_year, sim_number, sender,
                            forward_to, sms_body, sent_date_time, mailfrom, mailTo, mailsubject, mailbody, ruleType));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return outQueueList;
    }

    /**
     * Counts out_queue records for one month of one year; month and year are ints concatenated
     * into the SQL, and a month with no records gives 0.
     */
    public int getMonthCount(int month, int year) {
        String query = "select  * from " + " " + TABLE_OUT_QUEUE + " where " + SENT_MONTH + " =" + month + " and " + SENT_YEAR + " =" + year;
        SQLiteDatabase db = this.getReadableDatabase();
        // The cursor holds every matching row only so getCount can size it; the count is the
        // method's whole result.
        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Number of rows in out_queue, taken from the count of a cursor over all of them.
     */
    public int getTotalRecordCount() {
        String query = "select  * from " + " " + TABLE_OUT_QUEUE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Number of blocked messages recorded for one block rule, matched on block_matcher_id; it is
     * the total that the 10-row pages of getBlockSMSList are cut from.
     */
    public int getSMSCount(int block_id) {
        String query = "select  * from " + " " + TABLE_BLOCK_SMS_DETAILS + " where " + BLOCK_MATCHED_RULE_ID + " =" + block_id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Smallest sent_month over all out_queue rows, taken without regard to year: with records for
     * month 11 of one year and month 2 of the next, this returns 2 while getMinYear returns the
     * first year, so the pair need not name a month that has records.
     */
    public int getMinMonth() {
        String query = "select  min(" + SENT_MONTH + ") from " + " " + TABLE_OUT_QUEUE + " ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        int count = 0;
        // An aggregate with no GROUP BY yields exactly one row even on an empty table, so
        // moveToFirst lands on it; on an empty table its value is NULL.
        cursor.moveToFirst();
        count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Smallest sent_year over all out_queue rows, independent of the month that getMinMonth
     * returns.
     */
    public int getMinYear() {
        String query = "select  min(" + SENT_YEAR + ") from " + " " + TABLE_OUT_QUEUE + " ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        int count = 0;
        cursor.moveToFirst();
        count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Returns a list holding only the out_queue row with the highest out_queue_id, the latest
     * insert since AUTOINCREMENT ids only grow; an empty table gives an empty list because MAX is
     * NULL and matches nothing.
     */
    public List<OutQueueModel> getLastRecordForOutQueueTable() {

        SQLiteDatabase db = this.getReadableDatabase();

        List<OutQueueModel> queueDataList = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT" + " * FROM " + TABLE_OUT_QUEUE + " " + " WHERE " + OUT_QUEUE_ID + " " + "= (SELECT MAX(out_queue_id) " + " FROM " + TABLE_OUT_QUEUE + ")", null);

        if (cursor.moveToFirst()) {
            do {
                int rule_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(RULE_ID)));

                String insert_date_time = cursor.getString(cursor.getColumnIndex(INSERT_DATE_TIME));

                int sent_month = Integer.parseInt(cursor.getString(cursor.getColumnIndex(SENT_MONTH)));

                int sent_year = Integer.parseInt(cursor.getString(cursor.getColumnIndex(SENT_YEAR)));

                String sim_number = cursor.getString(cursor.getColumnIndex(SIM_NUMBER));

                String sender = cursor.getString(cursor.getColumnIndex(SENDER));

                String forward_to = cursor.getString(cursor.getColumnIndex(FORWARD_TO));

                String sms_body = cursor.getString(cursor.getColumnIndex(SMS_BODY));

                String sent_date_time = cursor.getString(cursor.getColumnIndex(SENT_DATE_TIME));

                String mailTo = cursor.getString(cursor.getColumnIndex(MAIL_TO));

                String mailfrom = cursor.getString(cursor.getColumnIndex(MAIL_FROM));

                String mailsubject = cursor.getString(cursor.getColumnIndex(MAIL_SUBJECT));

                String mailbody = cursor.getString(cursor.getColumnIndex(MAIL_BODY));

                String ruleType = cursor.getString(cursor.getColumnIndex(RULE_TYPE));
                Log.e("SMSBody", "->" + cursor.getString(cursor.getColumnIndex(SMS_BODY)));

                queueDataList.add(new OutQueueModel(rule_id, insert_date_time, sent_month, sent_year, sim_number, sender,
                        forward_to, sms_body, sent_date_time, mailfrom, mailTo, mailsubject, mailbody, ruleType));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return queueDataList;
    }

    //Delete all out queue records
    public void deleteAll() {

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // delete
        db.execSQL("delete from " + TABLE_OUT_QUEUE);
        // Closing the helper's database means the next call to getReadableDatabase or
        // getWritableDatabase opens it again.
        db.close(); // Closing database connection


    }

    /**
     * Every out_queue record, mapped like GetOutQueueList but without paging or ORDER BY.
     */
    public List<OutQueueModel> getTotalTransaction() {

        SQLiteDatabase db = this.getReadableDatabase();

        List<OutQueueModel> transactionList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from out_queue", null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {

                    int rule_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(RULE_ID)));

                    String insert_date_time = cursor.getString(cursor.getColumnIndex(INSERT_DATE_TIME));

                    int sent_month = Integer.parseInt(cursor.getString(cursor.getColumnIndex(SENT_MONTH)));

                    int sent_year = Integer.parseInt(cursor.getString(cursor.getColumnIndex(SENT_YEAR)));

                    String sim_number = cursor.getString(cursor.getColumnIndex(SIM_NUMBER));

                    String sender = cursor.getString(cursor.getColumnIndex(SENDER));

                    String forward_to = cursor.getString(cursor.getColumnIndex(FORWARD_TO));

                    String sms_body = cursor.getString(cursor.getColumnIndex(SMS_BODY));

                    String sent_date_time = cursor.getString(cursor.getColumnIndex(SENT_DATE_TIME));

                    String mailTo = cursor.getString(cursor.getColumnIndex(MAIL_TO));

                    String mailfrom = cursor.getString(cursor.getColumnIndex(MAIL_FROM));

                    String mailsubject = cursor.getString(cursor.getColumnIndex(MAIL_SUBJECT));

                    String mailbody = cursor.getString(cursor.getColumnIndex(MAIL_BODY));

                    String ruleType = cursor.getString(cursor.getColumnIndex(RULE_TYPE));

                    transactionList.add(new OutQueueModel(rule_id, insert_date_time, sent_month, sent_year, sim_number, sender, forward_to, sms_body, sent_date_time, mailfrom, mailTo, mailsubject, mailbody, ruleType));

                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return transactionList;
    }

    //schedule sms
    public void save(SmsModel smsModel) {
        // Get reference of writable DB
        SQLiteDatabase db = getWritableDatabase();

        // Inserts or updates one scheduled message, using its created timestamp as the key: a
        // value above 0 means the row exists and is updated, anything else means a new row.
        // getTimestampCreated returns an object here, so a null value throws when compared with 0.
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIMESTAMP_SCHEDULED, smsModel.getTimestampScheduled());
        values.put(COLUMN_RECIPIENT_NAME, smsModel.getRecipientName());
        values.put(COLUMN_RECIPIENT_NUMBER, smsModel.getRecipientNumber());
        values.put(COLUMN_MESSAGE, smsModel.getMessage());
        values.put(COLUMN_STATUS, smsModel.getStatus());
        values.put(COLUMN_RESULT, smsModel.getResult());
        values.put(COLUMN_SUBSCRIPTION_ID, smsModel.getSubscriptionId());
        values.put(COLUMN_RECURRING_MODE, smsModel.getRecurringMode());
        values.put(COLUMN_WEEKDAY_NAME, smsModel.getWeekday_name());

        // The update matches on the created timestamp; if no row has it, nothing is written and no
        // row is inserted.
        if (smsModel.getTimestampCreated() > 0) { // Already exists
            db.update(TABLE_SCHEDULE_SMS, values, COLUMN_TIMESTAMP_CREATED + "=?",
                    new String[]{smsModel.getTimestampCreated().toString()});
        } else { // INSERT

            // Set date-time as per OS
            long millis = System.currentTimeMillis();
            // The model receives the new key, so the same object can go to save again for an
            // update, and its timestamp to get and delete. Two new models saved in the same
            // millisecond get the same key, and the second insert adds no row.
            smsModel.setTimestampCreated(millis);
            values.put(COLUMN_TIMESTAMP_CREATED, millis);

            db.insert(TABLE_SCHEDULE_SMS, null, values);
        }
    }

    /**
     * An empty status makes getCursor add no filter, so every scheduled message is returned.
     */
    public Cursor getCursor() {
        return getCursor("");
    }

    /**
     * Returns a cursor over schedule_sms, newest created first; the caller owns the cursor and
     * must close it.
     */
    public Cursor getCursor(String status) {

        // SELECT
        String aColumns[] = new String[]{"*", COLUMN_TIMESTAMP_CREATED + " AS _id",
        };

        String orderBy = COLUMN_TIMESTAMP_CREATED + " DESC";
        // The selection and its arguments start empty, and SQLiteDatabase.query leaves out the
        // WHERE clause when the selection is empty.
        String selectStatement = "";
        String aSelectionArgs[] = {};

        // WHERE
        if (status != null && status.length() > 0) {
            // With a non-empty status the rows are limited to that exact status; a null status is
            // treated like an empty one.
            aSelectionArgs = new String[]{status};
            selectStatement = COLUMN_STATUS + "=?";
        }

        // The "*" plus created AS _id column list gives the cursor an _id column, which Android's
        // CursorAdapter requires, next to the original datetimeCreated column that getObjects
        // reads.
        return getReadableDatabase().query(TABLE_SCHEDULE_SMS, aColumns, selectStatement, aSelectionArgs, null, null, // HAVING
                orderBy);
    }

    /**
     * Get one SMS record by primary key {@link SmsModel#getTimestampCreated()}
     *
     * @param timestampCreated Primary key of table
     * @return @see {@link SmsModel}
     */
    public SmsModel get(long timestampCreated) {
        // Looks up the row whose datetimeCreated equals the given key; there is at most one,
        // because of the LIMIT and the primary key.
        Cursor cursor = getReadableDatabase().query(false, // DISTINCT
                TABLE_SCHEDULE_SMS, // TABLE
                new String[]{"*", COLUMN_TIMESTAMP_CREATED + " AS _id",}, // COLUMNS
                COLUMN_TIMESTAMP_CREATED + "=?", // WHERE
                new String[]{Long.toString(timestampCreated)}, // WHERE args
                null, // GROUP BY
                null, // HAVING
                null, // ORDER BY
                "1" // LIMIT
        );

        if (cursor != null) {

            // getObjects walks the cursor to its end, so the dump on the next line runs after all
            // rows have been read.
            ArrayList<SmsModel> objects = getObjects(cursor);

            Log.e("sms Cursor Object", DatabaseUtils.dumpCursorToString(cursor));

            cursor.close();

            // A null result means no scheduled message has that key.
            if (objects.size() > 0) {
                return objects.get(0);
            }
        }
        return null;
    }

    /**
     * Get SMS records by status
     *
     * @param status <b>COLUMN_STATUS</b> of records, empty for all records
     * @return A list of {@link SmsModel}
     */
    public ArrayList<SmsModel> get(String status) {
        // A null or empty status returns every scheduled message, otherwise only those with that
        // status, newest created first.
        Cursor cursor = getCursor(status);
        if (cursor != null) {
            ArrayList<SmsModel> objects = getObjects(cursor);
            cursor.close();
            return objects;
        }
        return null;
    }

    /**
     * Remove a SMS record by primary key {@link SmsModel#getTimestampCreated()}
     *
     * @param timestampCreated The primary key date
     */
    public void delete(Long timestampCreated) {

        // Deletes the scheduled message with that key; the call goes through getReadableDatabase,
        // which normally returns the same writable connection the delete needs. The Long is turned
        // into its decimal string, so a null key throws.
        SQLiteDatabase db = this.getReadableDatabase();

        // Delete row
        db.delete(TABLE_SCHEDULE_SMS,               // TABLE
                COLUMN_TIMESTAMP_CREATED + "=?",    // WHERE
                new String[]{timestampCreated.toString()});
    }

    /**
     * Move Cursor from query to a list of {@link SmsModel}
     */
    private ArrayList<SmsModel> getObjects(Cursor cursorResultSet) {

        // Reads every remaining row of the cursor into SmsModel objects and leaves the cursor
        // after the last row; closing it is the caller's job.
        ArrayList<SmsModel> results = new ArrayList<>();

        // Column indexes are looked up once before the loop; the names are schedule_sms columns,
        // so a cursor from another table would give -1 for them.
        int created = cursorResultSet.getColumnIndex(COLUMN_TIMESTAMP_CREATED);
        int scheduled = cursorResultSet.getColumnIndex(COLUMN_TIMESTAMP_SCHEDULED);
        int number = cursorResultSet.getColumnIndex(COLUMN_RECIPIENT_NUMBER);
        int name = cursorResultSet.getColumnIndex(COLUMN_RECIPIENT_NAME);
        int message = cursorResultSet.getColumnIndex(COLUMN_MESSAGE);
        int status = cursorResultSet.getColumnIndex(COLUMN_STATUS);
        int result = cursorResultSet.getColumnIndex(COLUMN_RESULT);
        int subscription = cursorResultSet.getColumnIndex(COLUMN_SUBSCRIPTION_ID);
        int recurring_mode = cursorResultSet.getColumnIndex(COLUMN_RECURRING_MODE);
        int weekday = cursorResultSet.getColumnIndex(COLUMN_WEEKDAY_NAME);

        Log.d("sms schedule time", created + "     " + scheduled);
        // moveToNext starts from the cursor's current position; a fresh cursor sits before the
        // first row, so the loop reads all of them, but a cursor already moved would lose the rows
        // before it.
        while (cursorResultSet.moveToNext()) {
            SmsModel smsAlarm = new SmsModel();
            // The created and scheduled columns hold millisecond values and are read with getLong.
            smsAlarm.setTimestampCreated(cursorResultSet.getLong(created));
            smsAlarm.setTimestampScheduled(cursorResultSet.getLong(scheduled));
            smsAlarm.setRecipientNumber(cursorResultSet.getString(number));
            smsAlarm.setRecipientName(cursorResultSet.getString(name));
            smsAlarm.setMessage(cursorResultSet.getString(message));
            smsAlarm.setStatus(cursorResultSet.getString(status));
            smsAlarm.setResult(cursorResultSet.getString(result));
            smsAlarm.setSubscriptionId(cursorResultSet.getInt(subscription));
            smsAlarm.setRecurringMode(cursorResultSet.getString(recurring_mode));
            smsAlarm.setWeekday_name(cursorResultSet.getString(weekday));

            results.add(smsAlarm);
        }
        return results;
    }

    public static boolean isColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean isExists = false;
        Cursor cursor = null;

        try {

            // table_info returns one row per column, with the column's name in the name field; for
            // a table that does not exist it returns no rows, and the result is false.
            cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            int columnNameIndex = cursor.getColumnIndexOrThrow("name");

            while (cursor.moveToNext()) {

                String column = cursor.getString(columnNameIndex);
                // equals is case-sensitive, so "SHOW_NUMBER" would not match a column created as
                // show_number, although SQLite treats the two as the same name.
                if (column.equals(columnName)) {
                    isExists = true;
                    break;
                }
            }


        } finally {

            // The finally block closes the cursor even when getColumnIndexOrThrow or a read
            // throws, and the exception still reaches the caller.
            if (cursor != null) {
                cursor.close();
            }
        }

        return isExists;
    }



}
