/*
 * Configures the Room database file recently.db, which holds the recently table, and exposes its
 * RecentlyDao. It upgrades version-1 files by adding two columns. A caller-supplied
 * DatabaseCallback is told once that the file was just created.
 */
package com.fennetec.db.search.recently;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

public abstract class RecentlyDatabase extends RoomDatabase {
	private static final String TAG = RecentlyDatabase.class.getSimpleName();

	/**
	 * Builds a new database object on every call; RecentlyDaoManager keeps the single one it uses.
	 */
	public static RecentlyDatabase getDefault(Context context, DatabaseCallback databaseCallback) {
		return buildDatabase(context, databaseCallback);
	}

	private static RecentlyDatabase buildDatabase(final Context context, final DatabaseCallback databaseCallback) {
		// The application context keeps the database from holding a shorter-lived caller context;
		// allowMainThreadQueries lets the manager's synchronous DAO calls run on the main thread
		// without Room rejecting them.
		return Room.databaseBuilder(context.getApplicationContext(), RecentlyDatabase.class, "recently.db")
				.allowMainThreadQueries()
				.addCallback(new Callback() {
					// Set by onCreate, which runs only when the file is newly made and before
					// onOpen; onOpen clears it after notifying, so later opens send no
					// notification.
					boolean firstCreate = false;

					@Override
					public final void onCreate(SupportSQLiteDatabase db) {
						super.onCreate(db);
						firstCreate = true;
					}

					@Override
					public final void onOpen(SupportSQLiteDatabase db) {
						super.onOpen(db);
						// notify only on the first open after the database file was created
						if (firstCreate) {
							firstCreate = false;
							if (databaseCallback != null) {
								databaseCallback.afterFirstCreate(context);
							}
						}
					}
				})
				.addMigrations(MIGRATION_1_2)
				.build();
	}

	public abstract RecentlyDao getRecentlyDao();

	private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
		@Override
		public final void migrate(SupportSQLiteDatabase database) {
			// Both new columns are nullable TEXT, so rows that existed at version 1 read NULL for
			// imgType and is_favor after the upgrade.
			database.execSQL("ALTER TABLE recently ADD COLUMN imgType TEXT");
			database.execSQL("ALTER TABLE recently ADD COLUMN is_favor TEXT");
		}
	};

	public interface DatabaseCallback {
		void afterFirstCreate(Context context);
	}
}
