package com.brinotia.innotechpush.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据表 socket_ack 的一行：未能写入长连接的 ack 包体与命令字
 */
public class SocketAck {
    private final long id;
    private final String json;
    private final int cmd;

    private SocketAck(long id, String json, int cmd) {
        this.id = id;
        this.json = json;
        this.cmd = cmd;
    }

    /**
     * 按条件查询，如 find(SocketAck.class, "cmd = ?", "6")；数据库尚未打开时返回空表
     */
    public static List<SocketAck> find(Class<SocketAck> type, String whereClause, String... whereArgs) {
        List<SocketAck> acks = new ArrayList<>();
        SQLiteDatabase db = DbUtils.database();
        if (db == null) {
            return acks;
        }
        Cursor cursor = db.query(DbUtils.TABLE_SOCKET_ACK, new String[]{"id", "json", "cmd"}, whereClause, whereArgs, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                acks.add(new SocketAck(cursor.getLong(0), cursor.getString(1), cursor.getInt(2)));
            }
        } finally {
            cursor.close();
        }
        return acks;
    }

    public void delete() {
        SQLiteDatabase db = DbUtils.database();
        if (db != null) {
            db.delete(DbUtils.TABLE_SOCKET_ACK, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    public String getJson() {
        return json;
    }

    public int getCmd() {
        return cmd;
    }
}
