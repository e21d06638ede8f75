/*
 * Implements RecentlyDao against the recently table with hand-bound SQLite statements. Each
 * RecentlyEntity field maps to one column in the same fixed order for writes and reads; isGif is
 * stored as 1 or 0, and null strings are bound as SQL NULL. Writes run inside a transaction on the
 * shared RoomDatabase, so a failure rolls them back. Reads acquire a pooled query, copy each
 * cursor row into a new entity, and close the cursor and release the query in finally. getAll and
 * getNeedDeleteAll split the rows by update_time around the same limit.
 */
package com.fennetec.db.search.recently;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class RecentlyDao_Impl implements RecentlyDao {
  /**
   * Database that runs every statement and transaction here, supplied through the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert statement so every insert reuses it instead of compiling the SQL again.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRecentlyEntity;

  /**
   * A single reusable UPDATE statement; each use must acquire it and then release it, so the next
   * call can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTimeByPath;

  public RecentlyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentlyEntity = new EntityInsertionAdapter<RecentlyEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next id itself; an entity
        // with id 7 is inserted as 7, and if 7 already exists, OR ABORT makes the insert throw.
        return "INSERT OR ABORT INTO `recently`(`id`,`imgId`,`path`,`is_gif`,`update_time`,`aspect_ratio`,`user_id`,`imgType`,`is_favor`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentlyEntity value) {
        // Positions 1 to 9 follow the column list in createQuery; reordering one without the other
        // writes values into the wrong columns.
        stmt.bindLong(1, value.id);
        if (value.imgId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.imgId);
        }
        if (value.path == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.path);
        }
        final int _tmp;
        // Stored as 1 for true and 0 for false; the readers below treat any nonzero value as true.
        _tmp = value.isGif ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.updateTime);
        stmt.bindDouble(6, value.aspectRatio);
        if (value.userId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.userId);
        }
        if (value.imgType == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.imgType);
        }
        if (value.isFavor == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.isFavor);
        }
      }
    };
    this.__preparedStmtOfUpdateTimeByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE recently SET update_time = ? where path = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(RecentlyEntity recentlyEntity) {
    // The transaction makes a failed insert roll back; insertAndReturnId returns the new row's id,
    // which is the assigned id when the entity's id was 0.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfRecentlyEntity.insertAndReturnId(recentlyEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTimeByPath(String path, long time) {
    // The statement is acquired before the transaction and released in finally, so it returns to
    // the pool even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimeByPath.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Time goes to the first placeholder and path to the second, as in the SQL; a null path
      // binds NULL, and since path = NULL is never true, no row is updated.
      _stmt.bindLong(_argIndex, time);
      _argIndex = 2;
      if (path == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, path);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTimeByPath.release(_stmt);
    }
  }

  @Override
  public List<RecentlyEntity> getAll(int limitNum) {
    // 1 = 1 is always true, so every row qualifies; rows come newest update_time first, cut to
    // limitNum, for example the 50 newest when the manager calls.
    final String _sql = "SELECT * FROM recently where 1 = 1 order by update_time desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limitNum);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if a column is absent, so a table without imgType or is_favor
      // fails here instead of yielding half-filled entities.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("imgId");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfIsGif = _cursor.getColumnIndexOrThrow("is_gif");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfAspectRatio = _cursor.getColumnIndexOrThrow("aspect_ratio");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("imgType");
      final int _cursorIndexOfIsFavor = _cursor.getColumnIndexOrThrow("is_favor");
      // Sized to the cursor's row count, so adding the rows never grows the list.
      final List<RecentlyEntity> _result = new ArrayList<RecentlyEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentlyEntity _item;
        _item = new RecentlyEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.imgId = _cursor.getString(_cursorIndexOfImgId);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsGif);
        _item.isGif = _tmp != 0;
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.aspectRatio = _cursor.getDouble(_cursorIndexOfAspectRatio);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.imgType = _cursor.getString(_cursorIndexOfImgType);
        _item.isFavor = _cursor.getString(_cursorIndexOfIsFavor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT count(*) FROM recently where 1 = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(*) with no grouping returns exactly one row, which holds the total; the 0 branch
      // covers a cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecentlyEntity> getNeedDeleteAll(int limitNum) {
    // SQLite accepts OFFSET only after a LIMIT, so the total row count serves as a limit that
    // never cuts anything off; with 53 rows and limitNum 50 this skips the 50 newest and returns
    // the 3 oldest, and with 50 or fewer rows it returns an empty list.
    final String _sql = "SELECT * FROM recently where 1 = 1 order by update_time desc limit(select count(*) from recently) offset ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limitNum);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("imgId");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfIsGif = _cursor.getColumnIndexOrThrow("is_gif");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfAspectRatio = _cursor.getColumnIndexOrThrow("aspect_ratio");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("imgType");
      final int _cursorIndexOfIsFavor = _cursor.getColumnIndexOrThrow("is_favor");
      final List<RecentlyEntity> _result = new ArrayList<RecentlyEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentlyEntity _item;
        _item = new RecentlyEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.imgId = _cursor.getString(_cursorIndexOfImgId);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsGif);
        _item.isGif = _tmp != 0;
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.aspectRatio = _cursor.getDouble(_cursorIndexOfAspectRatio);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.imgType = _cursor.getString(_cursorIndexOfImgType);
        _item.isFavor = _cursor.getString(_cursorIndexOfIsFavor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecentlyEntity> getRecentlyByPath(String path) {
    // limit 1 makes the list hold zero or one entity; a null path binds NULL, which matches no
    // row, so the list is empty.
    final String _sql = "SELECT * FROM recently where path = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("imgId");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfIsGif = _cursor.getColumnIndexOrThrow("is_gif");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfAspectRatio = _cursor.getColumnIndexOrThrow("aspect_ratio");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("imgType");
      final int _cursorIndexOfIsFavor = _cursor.getColumnIndexOrThrow("is_favor");
      final List<RecentlyEntity> _result = new ArrayList<RecentlyEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentlyEntity _item;
        _item = new RecentlyEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.imgId = _cursor.getString(_cursorIndexOfImgId);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsGif);
        _item.isGif = _tmp != 0;
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.aspectRatio = _cursor.getDouble(_cursorIndexOfAspectRatio);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.imgType = _cursor.getString(_cursorIndexOfImgType);
        _item.isFavor = _cursor.getString(_cursorIndexOfIsFavor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RecentlyEntity> getRecentlyByImgId(String imgId) {
    // Same shape as getRecentlyByPath, matched on imgId; the list holds at most one entity, and a
    // null imgId returns none.
    final String _sql = "SELECT * FROM recently where imgId = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (imgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imgId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfImgId = _cursor.getColumnIndexOrThrow("imgId");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfIsGif = _cursor.getColumnIndexOrThrow("is_gif");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfAspectRatio = _cursor.getColumnIndexOrThrow("aspect_ratio");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("imgType");
      final int _cursorIndexOfIsFavor = _cursor.getColumnIndexOrThrow("is_favor");
      final List<RecentlyEntity> _result = new ArrayList<RecentlyEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentlyEntity _item;
        _item = new RecentlyEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.imgId = _cursor.getString(_cursorIndexOfImgId);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsGif);
        _item.isGif = _tmp != 0;
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.aspectRatio = _cursor.getDouble(_cursorIndexOfAspectRatio);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.imgType = _cursor.getString(_cursorIndexOfImgType);
        _item.isFavor = _cursor.getString(_cursorIndexOfIsFavor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteOld(List<Long> deleteIdList) {
    // Builds one placeholder per id, so a list of 3 ids gives DELETE FROM recently where id in
    // (?,?,?); a null list throws at size().
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM recently where id in (");
    final int _inputSize = deleteIdList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled anew on every call because the number of placeholders follows the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids bind in list order to placeholders 1 to n; a null element binds NULL, which matches no
    // id.
    for (Long _item : deleteIdList) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only the execution is wrapped in the transaction, so a failing delete removes none of the
    // listed rows.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
