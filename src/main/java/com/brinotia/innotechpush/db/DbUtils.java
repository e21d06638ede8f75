package com.brinotia.innotechpush.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinotia.innotechpush.utils.LogUtils;

/**
 * 推送 SDK 的客户端日志库：每条日志一个类型码和内容，等日志上报时取出
 */
public class DbUtils {
    private static final String DB_NAME = "brinotia_push.db";
    private static final String TABLE_CLIENT_LOG = "client_log";
    static final String TABLE_SOCKET_ACK = "socket_ack";

    private static DbHelper sHelper;

    public static void addClientLog(Context context, int type, String content) {
        try {
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("content", content);
            values.put("time", System.currentTimeMillis());
            helper(context).getWritableDatabase().insert(TABLE_CLIENT_LOG, null, values);
        } catch (Exception e) {
            LogUtils.e(context, "addClientLog: " + e.getMessage());
        }
    }

    /**
     * 未能写入长连接的 ack，下次连接后重发（见 SocketAck）
     */
    public static void addSocketAck(Context context, String json, int cmd) {
        try {
            ContentValues values = new ContentValues();
            values.put("json", json);
            values.put("cmd", cmd);
            helper(context).getWritableDatabase().insert(TABLE_SOCKET_ACK, null, values);
        } catch (Exception e) {
            LogUtils.e(context, "addSocketAck: " + e.getMessage());
        }
    }

    /**
     * 尚未打开过时返回 null
     */
    static synchronized SQLiteDatabase database() {
        return sHelper == null ? null : sHelper.getWritableDatabase();
    }

    private static synchronized DbHelper helper(Context context) {
        if (sHelper == null) {
            sHelper = new DbHelper(context.getApplicationContext());
        }
        return sHelper;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_CLIENT_LOG
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, content TEXT, time INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_SOCKET_ACK + " (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, cmd INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
