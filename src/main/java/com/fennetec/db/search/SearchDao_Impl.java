/*
 * Implements the search DAO with plain SQL on the search table of a Room database. Writes use
 * reusable prepared statements that are acquired, bound, run inside a transaction and released in
 * finally. Reads bind arguments into a pooled query and map each cursor row to a new SearchEntity.
 * Every method runs synchronously on the calling thread.
 */
package com.fennetec.db.search;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class SearchDao_Impl implements SearchDao {
  /**
   * Database that owns every statement and transaction below.
   */
  private final RoomDatabase __db;

  /**
   * Builds the insert statement for one SearchEntity and binds its fields.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSearchEntity;

  /**
   * Each SharedSQLiteStatement keeps one compiled statement for reuse; every acquire must be
   * matched by a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCountByText;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIsClick;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFirstClick;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIsClickWithTime;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchEntity = new EntityInsertionAdapter<SearchEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity still holding the default id 0 does not
        // insert a literal 0 key. OR ABORT makes a constraint clash throw, and the surrounding
        // transaction then rolls back.
        return "INSERT OR ABORT INTO `search`(`id`,`name`,`count`,`from`,`is_click`,`update_time`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchEntity value) {
        // Parameter order must match the column list above: id, name, count, from, is_click,
        // update_time, user_id.
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.count);
        stmt.bindLong(4, value.from);
        final int _tmp;
        // The boolean is stored as 1 or 0.
        _tmp = value.isClick ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.updateTime);
        if (value.userId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.userId);
        }
      }
    };
    this.__preparedStmtOfUpdateCountByText = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Increments count on every row with exactly this name; rows with other names are
        // untouched.
        final String _query = "UPDATE search SET count = count + 1 where name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsClick = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE search SET is_click = 1 where name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFirstClick = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the click flag on all rows that have it set.
        final String _query = "UPDATE search SET is_click = 0 where is_click = 1";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIsClickWithTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Bound in order: time first, then name.
        final String _query = "UPDATE search SET update_time = ? where name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM search";
        return _query;
      }
    };
  }

  @Override
  public long insert(SearchEntity tag) {
    // The insert commits only if insertAndReturnId returns normally. On an exception,
    // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row.
      long _result = __insertionAdapterOfSearchEntity.insertAndReturnId(tag);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCountByText(String text) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCountByText.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null text binds NULL. Because name = NULL is never true in SQL, the update then touches
      // no rows.
      if (text == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, text);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally after the transaction ends, so the statement goes back for reuse even
      // when execution throws.
      __preparedStmtOfUpdateCountByText.release(_stmt);
    }
  }

  @Override
  public void updateIsClick(String text) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsClick.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (text == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, text);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIsClick.release(_stmt);
    }
  }

  @Override
  public void updateFirstClick() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFirstClick.acquire();
    __db.beginTransaction();
    try {
      // The query has no arguments to bind.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFirstClick.release(_stmt);
    }
  }

  @Override
  public void updateIsClick(String text, long time) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIsClickWithTime.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Argument indexes are 1-based and follow the order of the placeholders in the query.
      _stmt.bindLong(_argIndex, time);
      _argIndex = 2;
      if (text == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, text);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIsClickWithTime.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; the table itself remains.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SearchEntity> getAll(int limit) {
    // Rows are ordered with clicked entries first, then newest update_time, then highest count.
    // For example, A (is_click 0, time 9) and B (is_click 1, time 2) come back as B before A. In
    // SQLite a negative limit means no limit, and 0 returns nothing.
    final String _sql = "SELECT * FROM search where 1 = 1 order by is_click desc, update_time desc,count desc limit ?";
    // Pooled query with one argument slot, released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop; a missing column throws.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("from");
      final int _cursorIndexOfIsClick = _cursor.getColumnIndexOrThrow("is_click");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      // Sized to the row count so the list does not need to grow.
      final List<SearchEntity> _result = new ArrayList<SearchEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchEntity _item;
        _item = new SearchEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // A NULL name or user_id comes back as null.
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.from = _cursor.getInt(_cursorIndexOfFrom);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsClick);
        // Any nonzero stored value reads back as true.
        _item.isClick = _tmp != 0;
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SearchEntity> getSearchListByText(String text) {
    // Equality match, not a prefix or substring search. A null text binds NULL and returns an
    // empty list.
    final String _sql = "SELECT * FROM search where name = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("from");
      final int _cursorIndexOfIsClick = _cursor.getColumnIndexOrThrow("is_click");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final List<SearchEntity> _result = new ArrayList<SearchEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchEntity _item;
        _item = new SearchEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.from = _cursor.getInt(_cursorIndexOfFrom);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsClick);
        _item.isClick = _tmp != 0;
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
