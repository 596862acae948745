/*
 * Room database with the single backup table. getInstance caches one instance and builds a new one
 * when it is called with a different application context.
 */
package com.bradania.android.sdk.Room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The SDK's database: the backup records.
 */
@Database(entities = {BackupEntry.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;
    private static Context owner;

    public abstract BackupDao backupDao();

    /** The database of the context's application, opened on first use. */
    public static synchronized AppDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Comparing owner makes a different application context get its own database instead of
        // one bound to the earlier context.
        if (instance == null || owner != app) {
            // Main-thread queries are allowed, so DAO calls do not fail when made on the UI
            // thread.
            instance = Room.databaseBuilder(app, AppDatabase.class, "sdk.db")
                    .allowMainThreadQueries()
                    .build();
            owner = app;
        }
        return instance;
    }
}
