/*
 * Defines the schema of a single SQLite event table and opens it through SQLiteOpenHelper under a
 * fixed database name and version 2. Each row holds an autoincrement id, the event text, a state
 * (STATE_FAIL or STATE_UPLOAD) and an integer type. onCreate builds the table on a new install,
 * and onUpgrade adds the type column to a version 1 database. The column names and state values
 * are public so DatabaseManager can build its queries from them.
 */
package com.sylelix.innocommon.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * class :DatabaseHelper.
 */

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * 默认表
     */
    public final static String DEFAULT_TABLE_NAME = "event_table";
    /**
     * 默认id
     */
    public static final String COLUMN_KEY_ID = "id";
    /**
     * 默认事件文本
     */
    public static final String COLUMN_EVENT_TEXT = "event_text";
    /**
     * 文本事件类型
     */
    public static final String COLUMN_EVENT_TYPE = "event_type";
    /**
     * 默认状态
     */
    public static final String COLUMN_EVENT_STATE = "state";
    /**
     * 默认数据库名称
     */
    private static final String DEFAULT_DB_NAME = "event_db";
    /**
     * 默认数据库版本
     */
    private static final int DEFAULT_DB_VERSION = 2;

    /**
     * 失败状态
     */
    public final static int STATE_FAIL = 1;
    /**
     * 上传状态
     */
    public final static int STATE_UPLOAD = 2;

    /**
     * With AUTOINCREMENT, SQLite never reuses the id of a deleted row, so an id held by a caller
     * cannot later point to a different event.
     */
    private final String EVENT_SQL = "create table " + DEFAULT_TABLE_NAME
            + "(" + COLUMN_KEY_ID
            + " integer primary key autoincrement, " + COLUMN_EVENT_TEXT
            + " text, " + COLUMN_EVENT_STATE
            + " integer," + COLUMN_EVENT_TYPE
            + " integer" + " )";

    /**
     * DatabaseHelper
     *
     * @param context context
     */
    public DatabaseHelper(Context context) {
        super(context, DEFAULT_DB_NAME, null, DEFAULT_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(EVENT_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows stored before this upgrade get event_type 1, which DatabaseManager reads as
        // EVENT_COMMON, so getEventData picks them up after the upgrade.
        if (oldVersion == 1) {
            db.execSQL("alter table " + DEFAULT_TABLE_NAME + " add column " + COLUMN_EVENT_TYPE + " integer default 1");
        }
    }
}
