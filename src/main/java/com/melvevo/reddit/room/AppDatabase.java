/*
 * Room database that serves the search and upload DAOs through one lazily built instance shared by
 * the whole process.
 */
package com.melvevo.reddit.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.data.SearchDao;
import app.data.UploadDao;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * volatile lets the double-checked lock in getInstance hand a fully built database to other
     * threads.
     */
    private static volatile AppDatabase instance;

    public abstract SearchDao getSearchDao();

    public abstract UploadDao getUploadDao();

    /**
     * Both hooks only call the base methods, so registering this callback adds nothing beyond
     * Room's default handling.
     */
    private static RoomDatabase.Callback roomCallback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            super.onCreate(db);
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            super.onOpen(db);
        }
    };

    /**
     * Upgrades version 1 files to version 2 by creating the upload table. Its columns must match
     * what schema validation expects, or opening fails.
     */
    static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE upload (id INTEGER NOT NULL, link TEXT NOT NULL, deletehash TEXT, type TEXT, size INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    private static void buildDatabase(Context context) {
        // fallbackToDestructiveMigration makes Room drop and recreate the tables when no migration
        // covers a version change, and their rows are lost.
        instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "room_database")
                .addMigrations(migration1To2)
                .addCallback(roomCallback)
                .fallbackToDestructiveMigration()
                .build();
    }

    public static AppDatabase getInstance(Context context) {

        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    buildDatabase(context);
                }
            }
        }

        return instance;
    }
}
