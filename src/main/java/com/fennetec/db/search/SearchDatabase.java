/*
 * Declares the Room database for search history, stored in search.db, and builds it with
 * main-thread queries allowed. A callback records when the file has just been created and, on the
 * open that follows, calls the caller's DatabaseCallback once.
 */
package com.fennetec.db.search;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

public abstract class SearchDatabase extends RoomDatabase {
    private static final String TAG = "SearchDatabase";

    /**
     * Builds a new database instance on each call with no caching here; SearchDaoManager keeps the
     * instance it receives.
     */
    public static SearchDatabase getDefault(Context context, DatabaseCallback callback) {
        return buildDatabase(context, callback);
    }

    private static SearchDatabase buildDatabase(Context context, DatabaseCallback databaseCallback) {
        return Room.databaseBuilder(context.getApplicationContext(),
                SearchDatabase.class, "search.db")
                .allowMainThreadQueries()
                .addCallback(new RoomDatabase.Callback() {
                    // Set in onCreate, which Room calls only when the database file is created,
                    // and read in the onOpen that follows.
                    boolean firstCreate = false;

                    @Override
                    public final void onCreate(SupportSQLiteDatabase db) {
                        super.onCreate(db);
                        firstCreate = true;
                    }

                    @Override
                    public final void onOpen(SupportSQLiteDatabase db) {
                        super.onOpen(db);
                        // The flag is cleared before the callback runs, so a later reopen does not
                        // fire it again. A null callback is skipped.
                        if (firstCreate) {
                            firstCreate = false;
                            if (databaseCallback != null) {
                                databaseCallback.afterFirstCreate(context);
                            }
                        }
                    }
                })
                .build();
    }

    /**
     * Receives the context passed to getDefault, which may not be the application context.
     */
    public interface DatabaseCallback {
        void afterFirstCreate(Context context);
    }

    public abstract SearchDao getSearchDao();
}
