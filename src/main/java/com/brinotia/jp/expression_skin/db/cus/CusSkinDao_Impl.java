/*
 * Implements CusSkinDao over a RoomDatabase with SQL against the cus_upload_skin table. The
 * constructor prepares an insertion adapter and a shared delete statement once, and each method
 * borrows them. Write methods run inside a database transaction. Reads map cursor columns by name
 * into new CusSkinEntity objects.
 */
package com.brinotia.jp.expression_skin.db.cus;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class CusSkinDao_Impl implements CusSkinDao {
  private final RoomDatabase __db;

  /**
   * Reused across insert calls; its bind method fills the nine placeholders from one entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCusSkinEntity;

  /**
   * One compiled DELETE shared across calls; acquire and release must be paired, as delete does in
   * its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public CusSkinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCusSkinEntity = new EntityInsertionAdapter<CusSkinEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so AUTOINCREMENT assigns one; for example, a new
        // entity with id 0 gets an id larger than any used before. A nonzero id is stored as
        // given, and OR ABORT makes a duplicate fail.
        return "INSERT OR ABORT INTO `cus_upload_skin`(`id`,`skin_id`,`name`,`uniqKey`,`detail_new_url`,`detail_preview_url`,`material_download_url`,`user_skin_id`,`custom_skin_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CusSkinEntity value) {
        // Placeholder positions follow the column list above, from 1 for id through 9 for
        // custom_skin_id; null strings are bound as SQL NULL.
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
        if (value.detailNewUrl == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.detailNewUrl);
        }
        if (value.detailPreviewUrl == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.detailPreviewUrl);
        }
        if (value.materialDownloadUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.materialDownloadUrl);
        }
        if (value.userSkinId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.userSkinId);
        }
        if (value.customSkinId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.customSkinId);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cus_upload_skin where uniqKey = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(CusSkinEntity skinEntity) {
    __db.beginTransaction();
    try {
      // Returns the new row id; the insert commits only if setTransactionSuccessful is reached
      // before endTransaction.
      long _result = __insertionAdapterOfCusSkinEntity.insertAndReturnId(skinEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String uniqKey) {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // A null uniqKey binds NULL, and uniqKey = NULL is never true in SQL, so nothing is deleted.
      if (uniqKey == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, uniqKey);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<CusSkinEntity> getSkinById(String uniqKey) {
    final String _sql = "SELECT * FROM cus_upload_skin where uniqKey = ?";
    // Pooled query with one argument; it is released in finally after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (uniqKey == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, uniqKey);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSkinId = _cursor.getColumnIndexOrThrow("skin_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUniqKey = _cursor.getColumnIndexOrThrow("uniqKey");
      final int _cursorIndexOfDetailNewUrl = _cursor.getColumnIndexOrThrow("detail_new_url");
      final int _cursorIndexOfDetailPreviewUrl = _cursor.getColumnIndexOrThrow("detail_preview_url");
      final int _cursorIndexOfMaterialDownloadUrl = _cursor.getColumnIndexOrThrow("material_download_url");
      final int _cursorIndexOfUserSkinId = _cursor.getColumnIndexOrThrow("user_skin_id");
      final int _cursorIndexOfCustomSkinId = _cursor.getColumnIndexOrThrow("custom_skin_id");
      // Presized to the row count; no matching rows, including a null key, yield an empty list
      // rather than null.
      final List<CusSkinEntity> _result = new ArrayList<CusSkinEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CusSkinEntity _item;
        _item = new CusSkinEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.skinId = _cursor.getInt(_cursorIndexOfSkinId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.uniqKey = _cursor.getString(_cursorIndexOfUniqKey);
        _item.detailNewUrl = _cursor.getString(_cursorIndexOfDetailNewUrl);
        _item.detailPreviewUrl = _cursor.getString(_cursorIndexOfDetailPreviewUrl);
        _item.materialDownloadUrl = _cursor.getString(_cursorIndexOfMaterialDownloadUrl);
        _item.userSkinId = _cursor.getString(_cursorIndexOfUserSkinId);
        _item.customSkinId = _cursor.getString(_cursorIndexOfCustomSkinId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
