/*
 * Implements CusSkinDatabase on Room for the single cus_upload_skin table at schema version 1.
 * Room calls createOpenHelper to get an SQLite helper. That helper's RoomOpenHelper delegate
 * creates, drops and validates the table, and it passes create and open events to the builder
 * callbacks, including the first-create callback from CusSkinDatabase. Writes reach observers
 * through the invalidation tracker, clearAllTables empties the table, and getSkinDao returns one
 * shared CusSkinDao_Impl.
 */
package com.brinotia.jp.expression_skin.db.cus;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class CusSkinDatabase_Impl extends CusSkinDatabase {
  /**
   * Volatile so that a thread taking the unlocked path in getSkinDao never sees a half-built DAO.
   */
  private volatile CusSkinDao _cusSkinDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; RoomOpenHelper compares it with the version stored in the file to decide
    // between creating and migrating.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Must match validateMigration column for column; this column order is also the order in
        // which CusSkinDao_Impl binds and reads.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cus_upload_skin` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `skin_id` INTEGER NOT NULL, `name` TEXT, `uniqKey` TEXT, `detail_new_url` TEXT, `detail_preview_url` TEXT, `material_download_url` TEXT, `user_skin_id` TEXT, `custom_skin_id` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity row; RoomOpenHelper receives the same string below and
        // compares it on open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9949228275611d43cd24a5d1f713cec3\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Leaves room_master_table in place; createAllTables rewrites its row with INSERT OR
        // REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `cus_upload_skin`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Each builder callback sees creation here; the callback from CusSkinDatabase sets its
        // firstCreate flag at this point.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the callbacks run, so afterFirstCreate, reached through the onOpen of
        // CusSkinDatabase, runs against an open, usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Expected table: nine columns, with only id and skin_id NOT NULL, id at primary-key
        // position 1, and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsCusUploadSkin = new HashMap<String, TableInfo.Column>(9);
        _columnsCusUploadSkin.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCusUploadSkin.put("skin_id", new TableInfo.Column("skin_id", "INTEGER", true, 0));
        _columnsCusUploadSkin.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCusUploadSkin.put("uniqKey", new TableInfo.Column("uniqKey", "TEXT", false, 0));
        _columnsCusUploadSkin.put("detail_new_url", new TableInfo.Column("detail_new_url", "TEXT", false, 0));
        _columnsCusUploadSkin.put("detail_preview_url", new TableInfo.Column("detail_preview_url", "TEXT", false, 0));
        _columnsCusUploadSkin.put("material_download_url", new TableInfo.Column("material_download_url", "TEXT", false, 0));
        _columnsCusUploadSkin.put("user_skin_id", new TableInfo.Column("user_skin_id", "TEXT", false, 0));
        _columnsCusUploadSkin.put("custom_skin_id", new TableInfo.Column("custom_skin_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCusUploadSkin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCusUploadSkin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCusUploadSkin = new TableInfo("cus_upload_skin", _columnsCusUploadSkin, _foreignKeysCusUploadSkin, _indicesCusUploadSkin);
        // Compares the table read from the file with the expected one; any difference throws with
        // both printed.
        final TableInfo _existingCusUploadSkin = TableInfo.read(_db, "cus_upload_skin");
        if (! _infoCusUploadSkin.equals(_existingCusUploadSkin)) {
          throw new IllegalStateException("Migration didn't properly handle cus_upload_skin(com.brinotia.jp.expression_skin.db.cus.CusSkinEntity).\n"
                  + " Expected:\n" + _infoCusUploadSkin + "\n"
                  + " Found:\n" + _existingCusUploadSkin);
        }
      }
    }, "9949228275611d43cd24a5d1f713cec3", "e5b353810378ec6da211bc4662977d31");
    // The helper takes its file name from the configuration, which is cus_skin.db as
    // CusSkinDatabase builds it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Observers are tied to cus_upload_skin, the only table.
    return new InvalidationTracker(this, "cus_upload_skin");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes rows only; the table and its schema stay.
      _db.execSQL("DELETE FROM `cus_upload_skin`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint and VACUUM run after the transaction closes; VACUUM is skipped if an
      // outer transaction is still open, since SQLite forbids it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CusSkinDao getSkinDao() {
    // Checked once without the lock and again inside it, so racing callers share a single
    // CusSkinDao_Impl.
    if (_cusSkinDao != null) {
      return _cusSkinDao;
    } else {
      synchronized(this) {
        if(_cusSkinDao == null) {
          _cusSkinDao = new CusSkinDao_Impl(this);
        }
        return _cusSkinDao;
      }
    }
  }
}
