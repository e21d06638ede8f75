/*
 * Maps SkinEntity objects to rows of the skin table and back, through a RoomDatabase passed in at
 * construction. Writes go through an insertion adapter or one of three shared prepared statements,
 * all built once in the constructor. Each write runs in its own transaction, which is committed
 * only if the statement finishes without throwing. Reads build a pooled query, walk the cursor
 * column by column into new SkinEntity objects, and return them as a list, closing the cursor and
 * releasing the query even on failure. Two status statements split one job: the off statement
 * clears every row at status 1, and the on statement sets status 1 for one skin_id.
 */
package com.brinotia.jp.expression_skin.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class SkinDao_Impl implements SkinDao {
  /**
   * The database every statement and query runs against; each write method opens and ends its own
   * transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT for one SkinEntity; only insert uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSkinEntity;

  /**
   * Compiled DELETE keyed on skin_id, acquired and released around each delete call so it can be
   * reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSkinStatusOn;

  /**
   * Takes no argument: it resets every row whose status is 1 back to 0, whatever its skin_id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSkinStatusOff;

  public SkinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSkinEntity = new EntityInsertionAdapter<SkinEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL in place of an id of 0, so an entity whose id is still 0 writes
        // NULL to the id column rather than 0. With an integer primary key, SQLite then assigns
        // the next rowid. Any other id is written as given. OR ABORT makes a constraint conflict,
        // such as a duplicate key, fail the statement with an exception instead of replacing or
        // skipping the row.
        return "INSERT OR ABORT INTO `skin`(`id`,`skin_id`,`name`,`uniqKey`,`author`,`material_name`,`rank`,`recommend_preview_url`,`detail_preview_url`,`material_download_url`,`material_local_path`,`status`,`create_time`,`skin_version`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SkinEntity value) {
        // Placeholder numbers follow the column order in the query above, so adding or moving a
        // column means renumbering every bind after it. Primitive fields are bound directly. Each
        // String field binds NULL when it is null and its text otherwise.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.skinId);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.uniqKey == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.uniqKey);
        }
        if (value.author == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.author);
        }
        if (value.materialName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.materialName);
        }
        stmt.bindLong(7, value.rank);
        if (value.recommendPreviewUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.recommendPreviewUrl);
        }
        if (value.detailPreviewUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.detailPreviewUrl);
        }
        if (value.materialDownloadUrl == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.materialDownloadUrl);
        }
        if (value.materialLocalPath == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.materialLocalPath);
        }
        stmt.bindLong(12, value.status);
        stmt.bindLong(13, value.createTime);
        if (value.skinVersion == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.skinVersion);
        }
        if (value.userId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.userId);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with the given skin_id, matching on skin_id rather than the id key, so
        // several rows can go at once.
        final String _query = "DELETE FROM skin where skin_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSkinStatusOn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets status 1 on every row with the given skin_id and leaves other rows as they are. To
        // end with only this skin at status 1, updateSkinStatusOff must run before this.
        final String _query = "UPDATE skin SET status = 1 where skin_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSkinStatusOff = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE skin SET status = 0 where status = 1";
        return _query;
      }
    };
  }

  @Override
  public long insert(SkinEntity skin) {
    // If the adapter throws, endTransaction runs without setTransactionSuccessful and the insert
    // is rolled back. Otherwise the value returned is the row id that insertAndReturnId reports
    // for the new row.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSkinEntity.insertAndReturnId(skin);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(long skinId) {
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it is handed back for reuse whether or not the delete throws. A skin_id with no
    // rows changes nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, skinId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void updateSkinStatusOn(int skinId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSkinStatusOn.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The row count changed is not returned; an unknown skin_id leaves the table as it was.
      _stmt.bindLong(_argIndex, skinId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSkinStatusOn.release(_stmt);
    }
  }

  @Override
  public void updateSkinStatusOff() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSkinStatusOff.acquire();
    __db.beginTransaction();
    try {
      // Nothing is bound because the query has no placeholder; when no row has status 1 the update
      // changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSkinStatusOff.release(_stmt);
    }
  }

  @Override
  public List<SkinEntity> getAll() {
    // 1 = 1 is always true, so every row is returned, oldest create_time first; rows with equal
    // create_time come back in no fixed order.
    final String _sql = "SELECT * FROM skin where 1 = 1 order by create_time asc";
    // The second argument is the placeholder count, 0 here. The query object comes from a shared
    // pool and must be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name, before the loop. If the table lacks any of
      // these columns, getColumnIndexOrThrow throws and no list is returned.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSkinId = _cursor.getColumnIndexOrThrow("skin_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUniqKey = _cursor.getColumnIndexOrThrow("uniqKey");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfMaterialName = _cursor.getColumnIndexOrThrow("material_name");
      final int _cursorIndexOfRank = _cursor.getColumnIndexOrThrow("rank");
      final int _cursorIndexOfRecommendPreviewUrl = _cursor.getColumnIndexOrThrow("recommend_preview_url");
      final int _cursorIndexOfDetailPreviewUrl = _cursor.getColumnIndexOrThrow("detail_preview_url");
      final int _cursorIndexOfMaterialDownloadUrl = _cursor.getColumnIndexOrThrow("material_download_url");
      final int _cursorIndexOfMaterialLocalPath = _cursor.getColumnIndexOrThrow("material_local_path");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfSkinVersion = _cursor.getColumnIndexOrThrow("skin_version");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      // The list is sized to the row count; an empty table gives an empty list, never null.
      final List<SkinEntity> _result = new ArrayList<SkinEntity>(_cursor.getCount());
      // The cursor starts before the first row, so the loop visits each row once and stops when
      // moveToNext returns false.
      while(_cursor.moveToNext()) {
        final SkinEntity _item;
        // Each row gets a fresh SkinEntity. getString yields null for a NULL cell, so optional
        // text fields come back null, as they went in.
        _item = new SkinEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.skinId = _cursor.getInt(_cursorIndexOfSkinId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.uniqKey = _cursor.getString(_cursorIndexOfUniqKey);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.materialName = _cursor.getString(_cursorIndexOfMaterialName);
        _item.rank = _cursor.getInt(_cursorIndexOfRank);
        _item.recommendPreviewUrl = _cursor.getString(_cursorIndexOfRecommendPreviewUrl);
        _item.detailPreviewUrl = _cursor.getString(_cursorIndexOfDetailPreviewUrl);
        _item.materialDownloadUrl = _cursor.getString(_cursorIndexOfMaterialDownloadUrl);
        _item.materialLocalPath = _cursor.getString(_cursorIndexOfMaterialLocalPath);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.skinVersion = _cursor.getString(_cursorIndexOfSkinVersion);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SkinEntity> getAllByUserId(String user_id) {
    // In SQL, user_id = NULL is never true. A null user_id therefore binds NULL and yields an
    // empty list, even when rows have a NULL user_id.
    final String _sql = "SELECT * FROM skin where user_id = ? order by create_time asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSkinId = _cursor.getColumnIndexOrThrow("skin_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUniqKey = _cursor.getColumnIndexOrThrow("uniqKey");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfMaterialName = _cursor.getColumnIndexOrThrow("material_name");
      final int _cursorIndexOfRank = _cursor.getColumnIndexOrThrow("rank");
      final int _cursorIndexOfRecommendPreviewUrl = _cursor.getColumnIndexOrThrow("recommend_preview_url");
      final int _cursorIndexOfDetailPreviewUrl = _cursor.getColumnIndexOrThrow("detail_preview_url");
      final int _cursorIndexOfMaterialDownloadUrl = _cursor.getColumnIndexOrThrow("material_download_url");
      final int _cursorIndexOfMaterialLocalPath = _cursor.getColumnIndexOrThrow("material_local_path");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfSkinVersion = _cursor.getColumnIndexOrThrow("skin_version");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final List<SkinEntity> _result = new ArrayList<SkinEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SkinEntity _item;
        _item = new SkinEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.skinId = _cursor.getInt(_cursorIndexOfSkinId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.uniqKey = _cursor.getString(_cursorIndexOfUniqKey);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.materialName = _cursor.getString(_cursorIndexOfMaterialName);
        _item.rank = _cursor.getInt(_cursorIndexOfRank);
        _item.recommendPreviewUrl = _cursor.getString(_cursorIndexOfRecommendPreviewUrl);
        _item.detailPreviewUrl = _cursor.getString(_cursorIndexOfDetailPreviewUrl);
        _item.materialDownloadUrl = _cursor.getString(_cursorIndexOfMaterialDownloadUrl);
        _item.materialLocalPath = _cursor.getString(_cursorIndexOfMaterialLocalPath);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.skinVersion = _cursor.getString(_cursorIndexOfSkinVersion);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SkinEntity> getSkinById(int skinId) {
    // skin_id is not the id key, so the result is a list. It is empty when no row has this
    // skin_id, and holds every matching row, in no fixed order, when several do.
    final String _sql = "SELECT * FROM skin where skin_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, skinId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSkinId = _cursor.getColumnIndexOrThrow("skin_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUniqKey = _cursor.getColumnIndexOrThrow("uniqKey");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfMaterialName = _cursor.getColumnIndexOrThrow("material_name");
      final int _cursorIndexOfRank = _cursor.getColumnIndexOrThrow("rank");
      final int _cursorIndexOfRecommendPreviewUrl = _cursor.getColumnIndexOrThrow("recommend_preview_url");
      final int _cursorIndexOfDetailPreviewUrl = _cursor.getColumnIndexOrThrow("detail_preview_url");
      final int _cursorIndexOfMaterialDownloadUrl = _cursor.getColumnIndexOrThrow("material_download_url");
      final int _cursorIndexOfMaterialLocalPath = _cursor.getColumnIndexOrThrow("material_local_path");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfSkinVersion = _cursor.getColumnIndexOrThrow("skin_version");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final List<SkinEntity> _result = new ArrayList<SkinEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SkinEntity _item;
        _item = new SkinEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.skinId = _cursor.getInt(_cursorIndexOfSkinId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.uniqKey = _cursor.getString(_cursorIndexOfUniqKey);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.materialName = _cursor.getString(_cursorIndexOfMaterialName);
        _item.rank = _cursor.getInt(_cursorIndexOfRank);
        _item.recommendPreviewUrl = _cursor.getString(_cursorIndexOfRecommendPreviewUrl);
        _item.detailPreviewUrl = _cursor.getString(_cursorIndexOfDetailPreviewUrl);
        _item.materialDownloadUrl = _cursor.getString(_cursorIndexOfMaterialDownloadUrl);
        _item.materialLocalPath = _cursor.getString(_cursorIndexOfMaterialLocalPath);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.skinVersion = _cursor.getString(_cursorIndexOfSkinVersion);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SkinEntity> getSkinByStatusOn() {
    // Returns every row at status 1. After updateSkinStatusOff followed by updateSkinStatusOn for
    // one skin_id, only that skin_id's rows match. There is no order clause, so the order of
    // several rows is not fixed.
    final String _sql = "SELECT * FROM skin where status = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSkinId = _cursor.getColumnIndexOrThrow("skin_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUniqKey = _cursor.getColumnIndexOrThrow("uniqKey");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfMaterialName = _cursor.getColumnIndexOrThrow("material_name");
      final int _cursorIndexOfRank = _cursor.getColumnIndexOrThrow("rank");
      final int _cursorIndexOfRecommendPreviewUrl = _cursor.getColumnIndexOrThrow("recommend_preview_url");
      final int _cursorIndexOfDetailPreviewUrl = _cursor.getColumnIndexOrThrow("detail_preview_url");
      final int _cursorIndexOfMaterialDownloadUrl = _cursor.getColumnIndexOrThrow("material_download_url");
      final int _cursorIndexOfMaterialLocalPath = _cursor.getColumnIndexOrThrow("material_local_path");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfSkinVersion = _cursor.getColumnIndexOrThrow("skin_version");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final List<SkinEntity> _result = new ArrayList<SkinEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SkinEntity _item;
        _item = new SkinEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.skinId = _cursor.getInt(_cursorIndexOfSkinId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.uniqKey = _cursor.getString(_cursorIndexOfUniqKey);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.materialName = _cursor.getString(_cursorIndexOfMaterialName);
        _item.rank = _cursor.getInt(_cursorIndexOfRank);
        _item.recommendPreviewUrl = _cursor.getString(_cursorIndexOfRecommendPreviewUrl);
        _item.detailPreviewUrl = _cursor.getString(_cursorIndexOfDetailPreviewUrl);
        _item.materialDownloadUrl = _cursor.getString(_cursorIndexOfMaterialDownloadUrl);
        _item.materialLocalPath = _cursor.getString(_cursorIndexOfMaterialLocalPath);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.skinVersion = _cursor.getString(_cursorIndexOfSkinVersion);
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
