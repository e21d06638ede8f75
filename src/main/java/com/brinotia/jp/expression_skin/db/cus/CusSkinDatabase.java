/*
 * Declares the Room database for custom skins and builds it from the application context as
 * cus_skin.db, with main-thread queries allowed. A builder callback tracks first creation so the
 * caller's afterFirstCreate runs once, on the first open after the file is created.
 */
package com.brinotia.jp.expression_skin.db.cus;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import common.support.base.BaseApp;

public abstract class CusSkinDatabase extends RoomDatabase {
    private static final String TAG = "CusSkinDatabase";

    public interface DatabaseCallback {
        void afterFirstCreate();
    }

    public abstract CusSkinDao getSkinDao();

    /**
     * Builds a new database instance on every call; nothing is cached here.
     */
    public static CusSkinDatabase getDefault(DatabaseCallback databaseCallback) {
        return buildDatabase(databaseCallback);
    }

    private static CusSkinDatabase buildDatabase(final DatabaseCallback databaseCallback) {
        return Room.databaseBuilder(BaseApp.getContext(), CusSkinDatabase.class, "cus_skin.db")
                .allowMainThreadQueries()
                .addCallback(new Callback() {
                    // Kept per callback instance: onCreate sets it and onOpen consumes it, so the
                    // hook fires at most once and only after the new database is open.
                    boolean firstCreate = false;

                    @Override
                    public final void onCreate(SupportSQLiteDatabase db) {
                        super.onCreate(db);
                        firstCreate = true;
                    }

                    @Override
                    public final void onOpen(SupportSQLiteDatabase db) {
                        super.onOpen(db);
                        if (firstCreate) {
                            firstCreate = false;
                            if (databaseCallback != null) {
                                databaseCallback.afterFirstCreate();
                            }
                        }
                    }
                })
                .build();
    }
}
