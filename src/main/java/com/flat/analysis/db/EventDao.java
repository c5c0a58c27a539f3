/*
 * Stores and reads cached events in the events table through the helper it is given. insertEvent
 * adds a row of time and JSON content, queryEvents reads a bounded batch in logging order, and
 * deleteEvent removes rows by their time, which is the only key the JS side holds.
 */
package com.flat.analysis.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the events table.
 */
public class EventDao {

    private final SQLiteOpenHelper helper;

    EventDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public void insertEvent(EventRecord record) {
        ContentValues values = new ContentValues();
        values.put("time", record.getTime());
        values.put("content", record.getContent());
        // The id column is filled by the table's AUTOINCREMENT, so it grows with insertion order.
        helper.getWritableDatabase().insert("events", null, values);
    }

    /**
     * At most limit events, oldest first.
     */
    public List<EventRecord> queryEvents(int limit) {
        List<EventRecord> records = new ArrayList<>();
        // Ordering by time and then id keeps events from the same millisecond in insertion order;
        // the limit goes in as the SQL LIMIT text.
        try (Cursor cursor = helper.getReadableDatabase().query("events", new String[] {"time", "content"},
                null, null, null, null, "time, id", String.valueOf(limit))) {
            // try-with-resources closes the cursor even when a read throws.
            while (cursor.moveToNext()) {
                EventRecord record = new EventRecord();
                record.setTime(cursor.getLong(0));
                record.setContent(cursor.getString(1));
                records.add(record);
            }
        }
        return records;
    }

    /**
     * Deletes the events logged at this time: the logtime that the JS side sees.
     */
    public void deleteEvent(long time) {
        // Every row with this time is removed, so two events logged in the same millisecond are
        // deleted together.
        helper.getWritableDatabase().delete("events", "time = ?", new String[] {String.valueOf(time)});
    }
}
