/*
 * Room implementation of TemplateDatabase. createOpenHelper wires a RoomOpenHelper for schema
 * version 5 that creates the template table and the master table on a new file. It runs the
 * registered callbacks on create and open. After migrations it checks the real template table
 * against the expected 15 columns and throws on any mismatch. createInvalidationTracker watches
 * the template table. clearAllTables empties it off the main thread. getTemplateDao lazily creates
 * a single TemplateDao_Impl using double-checked locking.
 */
package com.fennetec.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class TemplateDatabase_Impl extends TemplateDatabase {
  // volatile so that the unlocked read in getTemplateDao sees a fully built DAO published by
  // another thread.
  private volatile TemplateDao _templateDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 5 must be the version the migrations in TemplateDatabase end at; an older file is
    // upgraded through them before validateMigration checks the result.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `template` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `file_name` TEXT, `image_id` TEXT, `image_type` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `click_count` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, `local_file_id` TEXT, `upload_id` INTEGER NOT NULL, `position` INTEGER NOT NULL, `status` INTEGER NOT NULL, `show_status` INTEGER NOT NULL, `position_in_send` INTEGER NOT NULL, `template_text_style` TEXT)");
        // The master table keeps one identity row, and INSERT OR REPLACE keeps it single.
        // RoomOpenHelper compares it with the hashes passed below on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9fc7af57f1b64dbf8a7f886f124734cc\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only one table exists, so only the template table needs dropping when Room recreates the
        // database.
        _db.execSQL("DROP TABLE IF EXISTS `template`");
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
        // The open database is stored before the tracker setup and the callbacks, so
        // TemplateDatabase's onOpen callback and anything it triggers can use it.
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
        final HashMap<String, TableInfo.Column> _columnsTemplate = new HashMap<String, TableInfo.Column>(15);
        // Column arguments are name, type, notNull and primary key position: id is the only key
        // column at position 1, and 0 means the column is not part of the key.
        _columnsTemplate.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTemplate.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsTemplate.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0));
        _columnsTemplate.put("image_id", new TableInfo.Column("image_id", "TEXT", false, 0));
        _columnsTemplate.put("image_type", new TableInfo.Column("image_type", "INTEGER", true, 0));
        _columnsTemplate.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsTemplate.put("click_count", new TableInfo.Column("click_count", "INTEGER", true, 0));
        _columnsTemplate.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0));
        _columnsTemplate.put("local_file_id", new TableInfo.Column("local_file_id", "TEXT", false, 0));
        _columnsTemplate.put("upload_id", new TableInfo.Column("upload_id", "INTEGER", true, 0));
        _columnsTemplate.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsTemplate.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsTemplate.put("show_status", new TableInfo.Column("show_status", "INTEGER", true, 0));
        _columnsTemplate.put("position_in_send", new TableInfo.Column("position_in_send", "INTEGER", true, 0));
        _columnsTemplate.put("template_text_style", new TableInfo.Column("template_text_style", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplate = new TableInfo("template", _columnsTemplate, _foreignKeysTemplate, _indicesTemplate);
        final TableInfo _existingTemplate = TableInfo.read(_db, "template");
        // Any difference in columns, types, nullability, key, foreign keys or indices fails the
        // open and prints both schemas. For example, a migration that added status as nullable
        // would throw here.
        if (! _infoTemplate.equals(_existingTemplate)) {
          throw new IllegalStateException("Migration didn't properly handle template(com.fennetec.db.TemplateEntity).\n"
                  + " Expected:\n" + _infoTemplate + "\n"
                  + " Found:\n" + _existingTemplate);
        }
      }
    }, "9fc7af57f1b64dbf8a7f886f124734cc", "dce7cc6e4cceecdca9eb97dff0f0a4d7");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "template");
  }

  @Override
  public void clearAllTables() {
    // This must run off the main thread, even though the builder allows main-thread queries
    // elsewhere.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `template`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs, and then VACUUM runs when no outer
      // transaction is open, to give back the file space of the deleted rows.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TemplateDao getTemplateDao() {
    // Fast path without the lock; the second null check inside synchronized stops two threads from
    // both creating a DAO.
    if (_templateDao != null) {
      return _templateDao;
    } else {
      synchronized(this) {
        if(_templateDao == null) {
          _templateDao = new TemplateDao_Impl(this);
        }
        return _templateDao;
      }
    }
  }
}
