package com.dorrivio.tracker.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Callbacks around the database lifecycle; all of them do nothing here.
 */
public class DatabaseHooks {
    /**
     * Log cat tag
     */
    private static final String TAG = DatabaseHooks.class.getSimpleName();

    /**
     * Called before the tables are created.
     *
     * @param context  The application context
     * @param database The database
     */
    public void onPreCreate(Context context, SQLiteDatabase database) {
    }

    /**
     * Called after the tables are created.
     *
     * @param context  The application context
     * @param database The database
     */
    public void onPostCreate(Context context, SQLiteDatabase database) {
    }

    /**
     * Called when the database is upgraded.
     *
     * @param context    The application context
     * @param database   The database
     * @param oldVersion The old version number
     * @param newVersion The new version number
     */
    public void onMigrate(Context context, SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Callback activated when the database is opened.
     *
     * @param context  The application context
     * @param database The database
     */
    public void onOpen(Context context, SQLiteDatabase database) {
    }
}
