/*
 * Room database stored in template.db whose only DAO is TemplateDao. getDefault builds an instance
 * that allows main-thread queries. It registers direct migrations from versions 1 through 4 to
 * version 5. It also adds a callback that tells the caller once, after the database file has just
 * been created and opened. A nested comparator sorts files by modification time.
 */
package com.fennetec.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import java.io.File;
import java.util.Comparator;

public abstract class TemplateDatabase extends RoomDatabase {
	private static final String TAG = "TemplateDatabase";

	public abstract TemplateDao getTemplateDao();
	//从数据库版本1升级到版本5
	private static final Migration MIGRATION_1_5 =  new Migration(1,5){
		@Override
		public void migrate(SupportSQLiteDatabase database) {
			// Adding a NOT NULL column to existing rows needs a DEFAULT. The defaults of 1 for
			// status and 0 for show_status and position_in_send match the field initializers in
			// TemplateEntity.
			database.execSQL("ALTER TABLE template ADD COLUMN position INTEGER NOT NULL DEFAULT 0");
			database.execSQL("ALTER TABLE template ADD COLUMN status INTEGER NOT NULL DEFAULT 1");
			database.execSQL("ALTER TABLE template ADD COLUMN show_status INTEGER NOT NULL DEFAULT 0");
			database.execSQL("ALTER TABLE template ADD COLUMN position_in_send INTEGER NOT NULL DEFAULT 0");
			database.execSQL("ALTER TABLE template ADD COLUMN template_text_style TEXT");
		}
	};

	//从数据库版本2升级到版本5
	private static final Migration MIGRATION_2_5 =  new Migration(2,5){
		@Override
		public void migrate(SupportSQLiteDatabase database) {
			database.execSQL("ALTER TABLE template ADD COLUMN status INTEGER NOT NULL DEFAULT 1");
			database.execSQL("ALTER TABLE template ADD COLUMN show_status INTEGER NOT NULL DEFAULT 0");
			database.execSQL("ALTER TABLE template ADD COLUMN position_in_send INTEGER NOT NULL DEFAULT 0");
			database.execSQL("ALTER TABLE template ADD COLUMN template_text_style TEXT");
		}
	};

    /**
     * Version 3 already has position and status, so only the last three columns are added; every
     * migration ends at the same 15-column table.
     */
    private static final Migration MIGRATION_3_5 =  new Migration(3,5){
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE template ADD COLUMN show_status INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE template ADD COLUMN position_in_send INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE template ADD COLUMN template_text_style TEXT");
        }
    };


    private static final Migration MIGRATION_4_5 =  new Migration(4,5){
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE template ADD COLUMN template_text_style TEXT");
        }
    };

    public interface DatabaseCallback{
        void afterFirstCreate(Context context);
    }

    /**
     * Every call builds a new database object, so callers that want one shared instance must keep
     * it themselves.
     */
    public static TemplateDatabase getDefault(Context context, DatabaseCallback callback){
		return buildDatabase(context,callback);
	}

	private static TemplateDatabase buildDatabase(Context context,DatabaseCallback callback) {
		return Room.databaseBuilder(context.getApplicationContext(),
                TemplateDatabase.class, "template.db")
                .allowMainThreadQueries().addCallback(new Callback() {
                    // onCreate runs before the first onOpen on a new file. The flag delays the
                    // notification until the database is fully open, and clearing it keeps that
                    // notification to one per callback object.
                    private boolean firstCreate = false;

					@Override
					public final void onCreate(SupportSQLiteDatabase db) {
						super.onCreate(db);
						firstCreate = true;
					}

					@Override
					public final void onOpen(SupportSQLiteDatabase db) {
						super.onOpen(db);
						// Notify the caller once, right after the database was first created
						if (firstCreate) {
							firstCreate = false;
							if (callback != null) {
								callback.afterFirstCreate(context);
							}
						}
					}
        }).addMigrations(new Migration[]{MIGRATION_1_5,MIGRATION_2_5,MIGRATION_3_5,MIGRATION_4_5}).build();
	}




	//按修改时间排序文件，最新的在前
	static class CompratorByLastModified implements Comparator<File> {

		public int compare(File f1, File f2) {
			// The sign of the long difference decides the order, so nothing is truncated to int.
			// For example, f1 at 2000 and f2 at 1000 give a diff of 1000 > 0, which returns -1 and
			// puts the newer f1 first.
			long diff = f1.lastModified() - f2.lastModified();
			if (diff > 0)
				return -1;
			else if (diff == 0)
				return 0;
			else
				return 1;
		}

		@Override
		public boolean equals(Object obj) {
			return true;
		}
	}
}
