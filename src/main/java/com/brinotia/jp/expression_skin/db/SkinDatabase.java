/*
 * Defines the Room database file skin.db, which holds the skin table at schema version 3, and
 * hands out its SkinDao. getDefault builds a new instance on every call from the application
 * context and allows queries on the main thread. It upgrades versions 1 and 2 in place through the
 * two migrations and tells the caller once when the file has just been created.
 */
package com.brinotia.jp.expression_skin.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

@Database(
    entities = {SkinEntity.class},
    version = 3,
    exportSchema = false
)
public abstract class SkinDatabase extends RoomDatabase {
  private static final String TAG = "SkinDatabase";

  public abstract SkinDao getSkinDao();

  private static SkinDatabase buildDatabase(
      final Context context,
      final DatabaseCallback databaseCallback) {
    // The application context outlives any activity, so the built database does not keep a
    // shorter-lived context alive.
    final Context dbContext = context.getApplicationContext();
    return Room
        .databaseBuilder(dbContext, SkinDatabase.class, "skin.db")
        .allowMainThreadQueries()
        .addCallback(new Callback() {
          // onCreate runs only when the database file is new, and before onOpen; this flag carries
          // that fact over to onOpen.
          boolean firstCreate = false;
          @Override
          public void onCreate(@NonNull SupportSQLiteDatabase db) {
            super.onCreate(db);
            firstCreate = true;
          }

          // Notifies the callback once, on the first open after the database was created.
          @Override
          public void onOpen(@NonNull SupportSQLiteDatabase db) {
            super.onOpen(db);
            if (firstCreate) {
              firstCreate = false;
              if (databaseCallback != null) {
                databaseCallback.afterFirstCreate(context);
              }
            }
          }
        }).addMigrations(MIGRATION_1_3, MIGRATION_2_3).build();
  }

  public interface DatabaseCallback {
    void afterFirstCreate(Context context);
  }

  // Adds three nullable TEXT columns; rows already present get NULL in each.
  private static final Migration MIGRATION_1_3 = new Migration(1, 3) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      database.execSQL("ALTER TABLE skin ADD COLUMN skin_version TEXT");
      database.execSQL("ALTER TABLE skin ADD COLUMN user_id TEXT");
      database.execSQL("ALTER TABLE skin ADD COLUMN uniqKey TEXT");
    }
  };

  // Only uniqKey is added here, so this path expects skin_version and user_id to exist already in
  // a version-2 table.
  private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      database.execSQL("ALTER TABLE skin ADD COLUMN uniqKey TEXT");
    }
  };

  public static SkinDatabase getDefault(Context context, DatabaseCallback databaseCallback) {
    return buildDatabase(context, databaseCallback);
  }

}
