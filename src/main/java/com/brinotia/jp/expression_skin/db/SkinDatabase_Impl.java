/*
 * Implements SkinDatabase on Room for a single skin table at schema version 3. Room calls
 * createOpenHelper to get an SQLite helper. That helper's RoomOpenHelper delegate creates, drops
 * and validates the table, and it passes create and open events on to the callbacks registered on
 * the builder. The invalidation tracker watches the same table, and clearAllTables empties it.
 * getSkinDao hands out one lazily built SkinDao_Impl that all callers share.
 */
package com.brinotia.jp.expression_skin.db;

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
public class SkinDatabase_Impl extends SkinDatabase {
  /**
   * Volatile so that the unlocked null check in getSkinDao sees a fully published instance.
   */
  private volatile SkinDao _skinDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 3 is the schema version; RoomOpenHelper compares it with the version stored
    // in the file to decide whether to create or migrate, and then calls validateMigration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column list must stay in step with validateMigration below; any difference in name,
        // type, nullability or primary-key position makes validation throw.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `skin` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `skin_id` INTEGER NOT NULL, `name` TEXT, `uniqKey` TEXT, `author` TEXT, `material_name` TEXT, `rank` INTEGER NOT NULL, `recommend_preview_url` TEXT, `detail_preview_url` TEXT, `material_download_url` TEXT, `material_local_path` TEXT, `status` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `skin_version` TEXT, `user_id` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity; the same string is the first hash passed to RoomOpenHelper
        // below, which checks the stored value when the database opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b4f7ae7db85ebd520b8f39d84755cd99\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when RoomOpenHelper recreates the schema; only the skin table is dropped, so
        // room_master_table survives and createAllTables rewrites its row with INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `skin`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Passes first creation to every callback registered on the builder, in registration
        // order; a null list means none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database and prepares invalidation tracking before the callbacks run, so
        // callback code can already query through this RoomDatabase.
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
        // Builds the expected shape of the skin table: each Column gives name, type, NOT NULL flag
        // and primary-key position, which is 1 only for id; no foreign keys or indices are
        // expected.
        final HashMap<String, TableInfo.Column> _columnsSkin = new HashMap<String, TableInfo.Column>(15);
        _columnsSkin.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSkin.put("skin_id", new TableInfo.Column("skin_id", "INTEGER", true, 0));
        _columnsSkin.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSkin.put("uniqKey", new TableInfo.Column("uniqKey", "TEXT", false, 0));
        _columnsSkin.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsSkin.put("material_name", new TableInfo.Column("material_name", "TEXT", false, 0));
        _columnsSkin.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0));
        _columnsSkin.put("recommend_preview_url", new TableInfo.Column("recommend_preview_url", "TEXT", false, 0));
        _columnsSkin.put("detail_preview_url", new TableInfo.Column("detail_preview_url", "TEXT", false, 0));
        _columnsSkin.put("material_download_url", new TableInfo.Column("material_download_url", "TEXT", false, 0));
        _columnsSkin.put("material_local_path", new TableInfo.Column("material_local_path", "TEXT", false, 0));
        _columnsSkin.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsSkin.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsSkin.put("skin_version", new TableInfo.Column("skin_version", "TEXT", false, 0));
        _columnsSkin.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSkin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSkin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSkin = new TableInfo("skin", _columnsSkin, _foreignKeysSkin, _indicesSkin);
        // Reads the table as it actually exists after migration; a mismatch throws and prints both
        // shapes.
        final TableInfo _existingSkin = TableInfo.read(_db, "skin");
        if (! _infoSkin.equals(_existingSkin)) {
          throw new IllegalStateException("Migration didn't properly handle skin(com.brinotia.jp.expression_skin.db.SkinEntity).\n"
                  + " Expected:\n" + _infoSkin + "\n"
                  + " Found:\n" + _existingSkin);
        }
      }
    }, "b4f7ae7db85ebd520b8f39d84755cd99", "f9556a2f28881b81a2470e49591fdd3e");
    // Hands the database file name and the RoomOpenHelper callback to whichever SQLite helper
    // factory the configuration carries.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Only the skin table is observed, so observers are told about writes to it.
    return new InvalidationTracker(this, "skin");
  }

  @Override
  public void clearAllTables() {
    // Enforces Room's main-thread rule before any database work begins.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Rows are deleted inside a transaction; the table and its schema remain.
      _db.execSQL("DELETE FROM `skin`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and VACUUM reclaim space; SQLite forbids
      // VACUUM inside a transaction, so it is skipped when the caller still holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SkinDao getSkinDao() {
    // Double-checked locking: the fast path skips the lock once the DAO is built, and the check
    // repeats inside the lock so that two racing threads still create only one instance.
    if (_skinDao != null) {
      return _skinDao;
    } else {
      synchronized(this) {
        if(_skinDao == null) {
          _skinDao = new SkinDao_Impl(this);
        }
        return _skinDao;
      }
    }
  }
}
