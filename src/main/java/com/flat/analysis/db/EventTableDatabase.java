/*
 * Lazily creates one SQLite helper for event_table.db, at schema version 1, on the context
 * JsEventBridge reports, and hands out the one EventDao bound to it. The events table is created
 * the first time the file is opened.
 */
package com.flat.analysis.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.sdk.JsEventBridge;

/**
 * The process's one event cache, opened on the bridge's app context.
 */
public class EventTableDatabase extends SQLiteOpenHelper {

    private static EventTableDatabase instance;

    /**
     * The DAO keeps this helper, so every caller shares one database connection.
     */
    private final EventDao eventDao = new EventDao(this);

    private EventTableDatabase(Context context) {
        super(context, "event_table.db", null, 1);
    }

    /**
     * synchronized so that racing first calls build only one helper; JsEventBridge must already
     * have its app context.
     */
    public static synchronized EventTableDatabase getInstance() {
        if (instance == null) {
            instance = new EventTableDatabase(JsEventBridge.getAppContext());
        }
        return instance;
    }

    public EventDao eventDao() {
        return eventDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id gives a unique tiebreak among rows that share a time.
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "time INTEGER NOT NULL, content TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
