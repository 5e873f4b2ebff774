package com.mitetra.android.smsforwarder;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the system SMS provider (authority "sms"), which Robolectric lacks, over an
 * in-memory table. content://sms[/inbox|sent|outbox|draft|failed|queued][/id]; inserting into a
 * box sets its type; thread_id is one per address. Selections are wrapped in parentheses as the
 * real provider does. Install with TestSmsProvider.install().
 */
public class TestSmsProvider extends ContentProvider {

    /**
     * Each name's index is the type value stored for it: inbox 1, sent 2, draft 3, outbox 4,
     * failed 5, queued 6. Index 0 is "", which the box > 0 checks never treat as a box.
     */
    private static final String[] BOXES = {"", "inbox", "sent", "draft", "outbox", "failed", "queued"};
    private SQLiteDatabase db;

    public static TestSmsProvider install() {
        return Robolectric.buildContentProvider(TestSmsProvider.class).create("sms").get();
    }

    @Override
    public boolean onCreate() {
        // create(null) makes an in-memory database that lasts only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                + " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, read INTEGER DEFAULT 0,"
                + " seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER, body TEXT,"
                + " subject TEXT, service_center TEXT, error_code INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1,"
                + " creator TEXT, locked INTEGER DEFAULT 0, protocol INTEGER)");
        return true;
    }

    /** The where clause and arguments for a URI plus the caller's selection. */
    private String where(Uri uri, String selection, List<String> args) {
        List<String> segments = uri.getPathSegments();
        // Starting from "1" lets every filter be appended as " AND ...".
        StringBuilder where = new StringBuilder("1");
        for (String segment : segments) {
            int box = java.util.Arrays.asList(BOXES).indexOf(segment);
            if (box > 0) {
                where.append(" AND type=").append(box);
            } else if (segment.matches("\\d+")) {
                where.append(" AND _id=?");
                // URI arguments go into the list before the caller's selectionArgs, matching the
                // order of the ? marks in the clause.
                args.add(segment);
            }
        }
        // The parentheses stop an OR in the caller's selection from escaping the URI filters.
        if (selection != null && !selection.isEmpty()) {
            where.append(" AND (").append(selection).append(")");
        }
        return where.toString();
    }

    private static List<String> list(String[] args) {
        List<String> list = new ArrayList<>();
        if (args != null) {
            java.util.Collections.addAll(list, args);
        }
        return list;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, args);
        args.addAll(list(selectionArgs));
        String columns = projection == null ? "*" : String.join(",", projection);
        String sql = "SELECT " + columns + " FROM sms WHERE " + where
                + (sortOrder == null ? " ORDER BY date DESC" : " ORDER BY " + sortOrder);
        return db.rawQuery(sql, args.toArray(new String[0]));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        List<String> segments = uri.getPathSegments();
        // Only the first segment can name a box. No segment or an unknown name gives -1, which
        // leaves the caller's own type alone.
        int box = segments.isEmpty() ? -1 : java.util.Arrays.asList(BOXES).indexOf(segments.get(0));
        if (box > 0) {
            // The box always overrides any type the caller passed.
            row.put("type", box);
        }
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        if (!row.containsKey("thread_id")) {
            row.put("thread_id", threadId(row.getAsString("address")));
        }
        long id = db.insert("sms", null, row);
        // Observers registered on the insert URI are told of the change.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(Uri.parse("content://sms/" + (box > 0 ? BOXES[box] : "")), id);
    }

    private long threadId(String address) {
        // If the address already has a row, its thread_id is reused.
        try (Cursor c = db.rawQuery("SELECT thread_id FROM sms WHERE address=? LIMIT 1", new String[]{String.valueOf(address)})) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        // Otherwise the new thread is one above the highest so far; an empty table gives 1.
        try (Cursor c = db.rawQuery("SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms", null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, args);
        args.addAll(list(selectionArgs));
        return db.update("sms", values, where, args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, args);
        args.addAll(list(selectionArgs));
        return db.delete("sms", where, args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
