/*
 * Keeps one SQLite file, welvetec_door.db at version 1, with a single record table whose columns
 * match RecordEntity's fields. init must run before any other method, since helper stays null
 * until then. Every method synchronizes on the singleton, so inserts from reportRecord and the
 * queries and deletes from uploads never interleave. queryRecords returns rows in id order, and
 * deleteRecords removes rows by the id that insertRecord or queryRecords put into each entity.
 */
package com.welvetec.sqldatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import data.local.record.entity.RecordEntity;

/**
 * The door SDK's database: the records not yet uploaded.
 */
public class DatabaseManager {

    private static final DatabaseManager instance = new DatabaseManager();
    private SQLiteOpenHelper helper;
    /**
     * The context the helper was built with; init compares against it to decide whether to
     * rebuild.
     */
    private Context context;

    public static DatabaseManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // Rebuilds the helper when it is missing or when a different context object is passed; the
        // file name stays the same, so the stored rows are kept.
        if (helper == null || this.context != context) {
            this.context = context;
            helper = new SQLiteOpenHelper(context, "welvetec_door.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // SQLiteOpenHelper runs onCreate only when the database file is first created,
                    // so this schema applies to new files only.
                    db.execSQL("CREATE TABLE record (id INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT, uid TEXT,"
                            + " timestamp INTEGER, ssid TEXT, type INTEGER, result_code INTEGER, msg_id TEXT, steps TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public synchronized void insertRecord(RecordEntity record) {
        ContentValues values = new ContentValues();
        values.put("session_id", record.sessionId);
        values.put("uid", record.uid);
        values.put("timestamp", record.timestamp);
        values.put("ssid", record.ssid);
        values.put("type", record.type);
        values.put("result_code", record.resultCode);
        values.put("msg_id", record.msgId);
        values.put("steps", record.steps);
        // The row id from insert is written back into the entity, so a later delete of this object
        // removes this exact row; insert returns -1 when it fails.
        record.id = helper.getWritableDatabase().insert("record", null, values);
    }

    public synchronized List<RecordEntity> queryRecords() {
        List<RecordEntity> records = new ArrayList<>();
        // Null columns select every column, and ordering by id returns the oldest records first;
        // try-with-resources closes the cursor even if a column lookup throws.
        try (Cursor c = helper.getReadableDatabase().query("record", null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                RecordEntity r = new RecordEntity();
                r.id = c.getLong(c.getColumnIndexOrThrow("id"));
                r.sessionId = c.getString(c.getColumnIndexOrThrow("session_id"));
                r.uid = c.getString(c.getColumnIndexOrThrow("uid"));
                r.timestamp = c.getLong(c.getColumnIndexOrThrow("timestamp"));
                r.ssid = c.getString(c.getColumnIndexOrThrow("ssid"));
                r.type = c.getInt(c.getColumnIndexOrThrow("type"));
                r.resultCode = c.getInt(c.getColumnIndexOrThrow("result_code"));
                r.msgId = c.getString(c.getColumnIndexOrThrow("msg_id"));
                r.steps = c.getString(c.getColumnIndexOrThrow("steps"));
                records.add(r);
            }
        }
        return records;
    }

    public synchronized void deleteRecords(List<RecordEntity> records) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (RecordEntity r : records) {
            // Each entity is deleted by its id alone; an id with no row simply matches nothing.
            db.delete("record", "id = ?", new String[]{String.valueOf(r.id)});
        }
    }
}
