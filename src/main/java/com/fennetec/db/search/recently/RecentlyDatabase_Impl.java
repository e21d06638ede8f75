/*
 * Room database implementation for a single table, recently, at schema version 2. createOpenHelper
 * wires a RoomOpenHelper delegate that creates, drops and validates that table and hands the
 * opened database to the invalidation tracker. It then builds the platform helper from the
 * supplied configuration. clearAllTables empties the table off the main thread and compacts the
 * file, and getRecentlyDao lazily creates one DAO bound to this database and returns it on every
 * later call.
 */
package com.fennetec.db.search.recently;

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
public class RecentlyDatabase_Impl extends RecentlyDatabase {
  /**
   * Assigned only under the lock in getRecentlyDao; it is volatile so the unlocked null check sees
   * a fully built DAO.
   */
  private volatile RecentlyDao _recentlyDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2; the two trailing strings are the identity hash and a legacy hash, which
    // RoomOpenHelper compares with the stored value to detect a schema change that came without a
    // migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must match validateMigration exactly, or opening
        // after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recently` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `imgId` TEXT, `path` TEXT, `is_gif` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `aspect_ratio` REAL NOT NULL, `user_id` TEXT, `imgType` TEXT, `is_favor` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash under the fixed row id 42; INSERT OR REPLACE keeps a single row
        // when this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"16b3b7a5b0e732005c8ab1e4b3b06a7f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `recently`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before any registered
        // callback receives it.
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
        // In the expected schema, the third Column argument is NOT NULL and the fourth is the
        // primary-key position, so only id is key column 1. Any difference from what
        // TableInfo.read finds fails the open with both schemas in the message, including an extra
        // foreign key or index.
        final HashMap<String, TableInfo.Column> _columnsRecently = new HashMap<String, TableInfo.Column>(9);
        _columnsRecently.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRecently.put("imgId", new TableInfo.Column("imgId", "TEXT", false, 0));
        _columnsRecently.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsRecently.put("is_gif", new TableInfo.Column("is_gif", "INTEGER", true, 0));
        _columnsRecently.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsRecently.put("aspect_ratio", new TableInfo.Column("aspect_ratio", "REAL", true, 0));
        _columnsRecently.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsRecently.put("imgType", new TableInfo.Column("imgType", "TEXT", false, 0));
        _columnsRecently.put("is_favor", new TableInfo.Column("is_favor", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecently = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecently = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecently = new TableInfo("recently", _columnsRecently, _foreignKeysRecently, _indicesRecently);
        final TableInfo _existingRecently = TableInfo.read(_db, "recently");
        if (! _infoRecently.equals(_existingRecently)) {
          throw new IllegalStateException("Migration didn't properly handle recently(com.fennetec.db.search.recently.RecentlyEntity).\n"
                  + " Expected:\n" + _infoRecently + "\n"
                  + " Found:\n" + _existingRecently);
        }
      }
    }, "16b3b7a5b0e732005c8ab1e4b3b06a7f", "ad2eb72e490a4d14013b9d959a0a5a58");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "recently");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `recently`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after endTransaction so the deleted pages are flushed from the
      // write-ahead log. VACUUM is skipped while an outer transaction is still open because SQLite
      // refuses to vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RecentlyDao getRecentlyDao() {
    // Double-checked locking: once the DAO exists this fast path skips synchronization, and the
    // second check inside the lock stops two threads from each creating one.
    if (_recentlyDao != null) {
      return _recentlyDao;
    } else {
      synchronized(this) {
        if(_recentlyDao == null) {
          _recentlyDao = new RecentlyDao_Impl(this);
        }
        return _recentlyDao;
      }
    }
  }
}
