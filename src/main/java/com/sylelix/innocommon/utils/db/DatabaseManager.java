/*
 * Queues event text in SQLite for upload and moves each row between two states. insertData stores
 * a row as STATE_FAIL. A fetch returns matching STATE_FAIL rows and marks them STATE_UPLOAD so the
 * next fetch skips them. The remove methods delete rows by id, and the update methods set rows
 * back to STATE_FAIL so a later fetch returns them again. EVENT_COMMON rows are fetched two at a
 * time by getEventData, and EVENT_FILTER rows in batches capped by a row limit and a size budget
 * by getFilterEventData. One process-wide instance owns the helper, and every public method is
 * synchronized on it, opens the writable database and closes it before returning.
 */
package com.sylelix.innocommon.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;

/**
 * class :DatabaseManager .
 */

public class DatabaseManager {
    /**
     * 日志TAG
     */
    private static final String TAG = DatabaseManager.class.getSimpleName();

    /**
     * 默认共有事件
     */
    public static final int EVENT_COMMON = 1;
    /**
     * 默认共有过滤
     */
    public static final int EVENT_FILTER = 2;
    /**
     * 默认单例
     */
    private static DatabaseManager instance;

    /**
     * @param context context
     * @return DatabaseManager
     */
    public static DatabaseManager getInstance(Context context) {
        // The first call builds the instance and every later call returns the same one. The
        // Context passed on later calls is ignored.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Shared by all methods. Each method opens the database from it and closes it again in its own
     * finally block.
     */
    private DatabaseHelper database;

    private DatabaseManager(Context context) {
        database = new DatabaseHelper(context.getApplicationContext());
    }

    /**
     * 插入文本数据
     *
     * @param dataText  dataText
     * @param eventType eventType
     */
    public synchronized void insertData(String dataText, int eventType) {
        // New rows start as STATE_FAIL, so the next fetch for their type returns them. Any
        // exception is printed and swallowed, so the caller cannot tell whether the row was
        // stored.
        SQLiteDatabase db = null;
        try {
            db = database.getWritableDatabase();
            Log.d(TAG, "type::" + eventType + " ==insertData::" + dataText);
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.COLUMN_EVENT_TEXT, dataText);
            values.put(DatabaseHelper.COLUMN_EVENT_STATE, DatabaseHelper.STATE_FAIL);
            values.put(DatabaseHelper.COLUMN_EVENT_TYPE, eventType);
            db.insert(DatabaseHelper.DEFAULT_TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * 获取数据
     *
     * @return ArrayList
     */
    public synchronized ArrayList<EventSQLInfo> getEventData() {
        ArrayList<EventSQLInfo> events = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = database.getWritableDatabase();
            // Selects STATE_FAIL rows of type EVENT_COMMON with LIMIT 2, so at most two rows come
            // back per call. There is no ORDER BY, so SQLite chooses which two. For example, with
            // five pending rows, five calls are needed to drain them, as long as none are reset in
            // between.
            cursor = db.query(DatabaseHelper.DEFAULT_TABLE_NAME, null, DatabaseHelper.COLUMN_EVENT_STATE
                            + " = ? and " + DatabaseHelper.COLUMN_EVENT_TYPE + " = ?",
                    new String[]{DatabaseHelper.STATE_FAIL + "", EVENT_COMMON + ""},
                    null, null, null,
                    "2");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.COLUMN_KEY_ID));
                    String eventText = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_EVENT_TEXT));
                    events.add(new EventSQLInfo(id, eventText));
                }

                // 获取符合条件日志后 进行更新
                for (EventSQLInfo ev : events) {
                    // Marks each returned row STATE_UPLOAD, one update per id and outside a
                    // transaction, so each update commits on its own. This keeps the same rows
                    // from being returned again until they are deleted or reset to STATE_FAIL.
                    ContentValues values = new ContentValues();
                    values.put(DatabaseHelper.COLUMN_EVENT_STATE, DatabaseHelper.STATE_UPLOAD);
                    int count = db.update(DatabaseHelper.DEFAULT_TABLE_NAME, values, DatabaseHelper.COLUMN_KEY_ID + " = ?", new String[]{ev.getId() + ""});
                    if (count > 0) {
                        Log.d(TAG, "getEventData 上传状态更新成功 id =" + ev.getId());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            // Logged in finally, so the count is written even when the query or an update threw.
            Log.d(TAG, "getEventData ==" + events.size());
        }
        return events;
    }

    /**
     * 通过过滤库获取数据
     *
     * @param maxFilterCache maxFilterCache
     * @return Pair 是否读取成功, 数据
     */
    public synchronized Pair<Boolean, ArrayList<EventSQLInfo>> getFilterEventData(int maxFilterCache) {
        ArrayList<EventSQLInfo> events = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        // Stays true when nothing matches. It turns false only when an exception is thrown.
        boolean success = true;
        try {
            db = database.getWritableDatabase();
            // maxFilterCache becomes the SQL LIMIT: 0 returns no rows, and in SQLite a negative
            // limit means no upper bound.
            cursor = db.query(DatabaseHelper.DEFAULT_TABLE_NAME, null, DatabaseHelper.COLUMN_EVENT_STATE
                            + " = ? and " + DatabaseHelper.COLUMN_EVENT_TYPE + " = ?",
                    new String[]{DatabaseHelper.STATE_FAIL + "", EVENT_FILTER + ""},
                    null, null, null,
                    maxFilterCache + "");

            if (cursor != null) {
                int totalLength = 0;
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.COLUMN_KEY_ID));
                    String eventText = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_EVENT_TEXT));
                    // Adds each row's size in whole kilobytes, using integer division of its
                    // default-charset byte length by 1024, so rows under 1024 bytes add nothing.
                    // The row that brings the total to 2000 or more is left out and stays
                    // STATE_FAIL. Example: with rows of 1500 bytes, each adds 1, so 1999 rows are
                    // returned. A null text throws here, and the method then returns false with
                    // only the rows read so far, none of them marked.
                    totalLength += eventText.getBytes().length / 1024;
                    if (totalLength >= 2000) {
                        break;
                    }
                    events.add(new EventSQLInfo(id, eventText));
                }

                // 获取符合条件日志后 进行更新状态
                for (EventSQLInfo ev : events) {
                    // Only rows that fit the budget are marked STATE_UPLOAD. Each update commits
                    // separately.
                    ContentValues values = new ContentValues();
                    values.put(DatabaseHelper.COLUMN_EVENT_STATE, DatabaseHelper.STATE_UPLOAD);
                    int count = db.update(DatabaseHelper.DEFAULT_TABLE_NAME, values, DatabaseHelper.COLUMN_KEY_ID + " = ?", new String[]{ev.getId() + ""});
                    if (count > 0) {
                        Log.d(TAG, "getEventData 上传状态更新成功 id =" + ev.getId());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
            Log.d(TAG, "getEventData ==" + events.size());
        }
        // The first value is the success flag and the second holds the rows read, which may be
        // empty in either case.
        return new Pair<>(success, events);
    }

    /**
     * 删除数据
     *
     * @param id id
     */
    public synchronized void removeEventData(long id) {
        SQLiteDatabase db = null;
        try {
            db = database.getWritableDatabase();
            // Deletes at most one row, because id is the primary key. An unknown id deletes
            // nothing and gives no signal.
            db.delete(DatabaseHelper.DEFAULT_TABLE_NAME, DatabaseHelper.COLUMN_KEY_ID + " = ?", new String[]{String.valueOf(id)});
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * 删除数据由ids
     *
     * @param ids ids
     */
    public synchronized void removeFilterEventData(ArrayList<Long> ids) {
        SQLiteDatabase db = null;
        try {
            // An empty list returns before the database is opened. A null list throws here, the
            // exception is caught, and the finally block sees db as null.
            if (ids.size() <= 0) {
                return;
            }
            db = database.getWritableDatabase();
            // All deletes run in one transaction, so they are committed together or not at all.
            db.beginTransaction();
            boolean success = true;
            for (long id : ids) {
                int count = db.delete(DatabaseHelper.DEFAULT_TABLE_NAME, DatabaseHelper.COLUMN_KEY_ID + " = ?", new String[]{String.valueOf(id)});
                if (count < 0) {
                    success = false;
                    break;
                }
            }
            if (success) {
                // Only after this call does endTransaction commit the deletes. If an exception
                // skips it, endTransaction rolls them back.
                db.setTransactionSuccessful();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    // endTransaction must run before close, and runs for every path that opened
                    // the database. Exceptions from either call are printed and swallowed.
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新数据
     *
     * @param id id
     */
    public synchronized void updateEventDataStateFail(long id) {
        SQLiteDatabase db = null;
        try {
            // Puts the row back to STATE_FAIL so the next fetch for its type can return it again.
            // Failures are printed and not reported.
            db = database.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.COLUMN_EVENT_STATE, DatabaseHelper.STATE_FAIL);
            db.update(DatabaseHelper.DEFAULT_TABLE_NAME, values, DatabaseHelper.COLUMN_KEY_ID + " = ?", new String[]{String.valueOf(id)});
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * 更新数据由ids
     *
     * @param ids ids
     */
    @SuppressWarnings("all")
    public synchronized void updateFilterEventDataStateFail(ArrayList<Long> ids) {
        SQLiteDatabase db = null;
        try {
            if (ids.size() <= 0) {
                return;
            }
            db = database.getWritableDatabase();
            // Same transaction pattern as removeFilterEventData: all resets commit together, and
            // an exception before setTransactionSuccessful rolls them all back.
            db.beginTransaction();
            boolean success = true;
            for (long id : ids) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.COLUMN_EVENT_STATE, DatabaseHelper.STATE_FAIL);
                int count = db.update(DatabaseHelper.DEFAULT_TABLE_NAME, values, DatabaseHelper.COLUMN_KEY_ID + " = ?", new String[]{String.valueOf(id)});
                if (count < 0) {
                    success = false;
                    break;
                }
            }
            if (success) {
                db.setTransactionSuccessful();
                // Logged only when the transaction is marked successful, and before endTransaction
                // actually commits it.
                Log.d(TAG, "updateEventDataStateFail 失败状态更新成功 id==" + ids.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
