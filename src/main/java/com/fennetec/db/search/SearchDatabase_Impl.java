/*
 * Builds and opens the SQLite store behind SearchDatabase, which holds one table named search, and
 * hands out its SearchDao. createOpenHelper wraps a RoomOpenHelper delegate that creates or drops
 * that table and, after a migration, checks that its columns still match the expected layout. On
 * open, the delegate stores the database handle and starts the invalidation tracker before it runs
 * any registered callbacks. clearAllTables empties the table inside a transaction and then
 * compacts the file, while getSearchDao lazily creates one shared DAO.
 */
package com.fennetec.db.search;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class SearchDatabase_Impl extends SearchDatabase {
  /**
   * Created on first use by getSearchDao; volatile so the unlocked null check sees a fully built
   * instance published by another thread.
   */
  private volatile SearchDao _searchDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1; the first of the two trailing strings must equal the
    // hash written into room_master_table in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `count` INTEGER NOT NULL, `from` INTEGER NOT NULL, `is_click` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `user_id` TEXT)");
        // room_master_table keeps a single row with id 42 holding the schema hash; INSERT OR
        // REPLACE overwrites that row, so creating the tables again never adds a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"56dc733052ade14a88aec9becfdadfdb\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `search`");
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
        // The handle is stored before the tracker and callbacks run, so anything they trigger
        // through the base class already finds an open database.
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
        // Each Column is name, type, NOT NULL flag and primary key position: id is NOT NULL and
        // the first and only key column, while name is nullable and 0 means it is not part of the
        // key.
        final HashMap<String, TableInfo.Column> _columnsSearch = new HashMap<String, TableInfo.Column>(7);
        _columnsSearch.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSearch.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSearch.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsSearch.put("from", new TableInfo.Column("from", "INTEGER", true, 0));
        _columnsSearch.put("is_click", new TableInfo.Column("is_click", "INTEGER", true, 0));
        _columnsSearch.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsSearch.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearch = new TableInfo("search", _columnsSearch, _foreignKeysSearch, _indicesSearch);
        final TableInfo _existingSearch = TableInfo.read(_db, "search");
        // Any difference in columns, types, nullability, key, foreign keys or indices (the last
        // two expected empty) fails the open, and the message prints both layouts.
        if (! _infoSearch.equals(_existingSearch)) {
          throw new IllegalStateException("Migration didn't properly handle search(com.fennetec.db.search.SearchEntity).\n"
                  + " Expected:\n" + _infoSearch + "\n"
                  + " Found:\n" + _existingSearch);
        }
      }
    }, "56dc733052ade14a88aec9becfdadfdb", "9ec188d52f6c3d72f67998ca9b462d50");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "search");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and VACUUM below block until done.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `search`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so it happens even if the delete failed; the checkpoint pushes
      // write-ahead log content into the main file, and VACUUM is skipped while an outer
      // transaction is still open because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SearchDao getSearchDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each creating one.
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        if(_searchDao == null) {
          _searchDao = new SearchDao_Impl(this);
        }
        return _searchDao;
      }
    }
  }
}
