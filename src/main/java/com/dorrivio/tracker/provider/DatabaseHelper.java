/*
 * Opens the SQLite file history.db at version 1 through one process-wide helper, creating the
 * historytable and numberseries tables on first use. getInstance builds the helper once, choosing
 * a constructor by SDK level, and HistoryContentProvider gets its database through it. Each
 * lifecycle callback also calls the matching DatabaseHooks method, and writable connections get
 * foreign-key enforcement when they open.
 */
package com.dorrivio.tracker.provider;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Log cat tag
     */
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Database file name
     */
    private static final String DATABASE_FILE_NAME = "history.db";
    /**
     * Database version
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Singleton instance
     */
    private static DatabaseHelper instance;
    /**
     * Application context
     */
    private final Context context;
    /**
     * Lifecycle hooks called around create, open and upgrade
     */
    private final DatabaseHooks hooks;

    /**
     * @param context The application context
     * @return A suitable helper for accessing the database
     */
    public static DatabaseHelper getInstance(Context context) {
        // The first call fixes the instance from the application context, so the helper does not
        // hold an activity. Later calls ignore the context passed in.
        if (instance == null) {
            instance = createHelper(context.getApplicationContext());
        }
        return instance;
    }

    private static DatabaseHelper createHelper(Context context) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        // Below Honeycomb the superclass has no constructor that takes an error handler, so the
        // legacy path passes none.
        return sdkVersion < Build.VERSION_CODES.HONEYCOMB
                ? createLegacyHelper(context)
                : createHandlerHelper(context);
    }

    private static DatabaseHelper createLegacyHelper(Context context) {
        return new DatabaseHelper(context);
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);

        this.context = context;
        this.hooks = new DatabaseHooks();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static DatabaseHelper createHandlerHelper(Context context) {
        return new DatabaseHelper(context, new DefaultDatabaseErrorHandler());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private DatabaseHelper(Context context, DatabaseErrorHandler errorHandler) {
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION, errorHandler);

        this.context = context;
        this.hooks = new DatabaseHooks();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The pre-create hook runs before both CREATE statements and the post-create hook runs
        // after them, all inside onCreate.
        hooks.onPreCreate(context, database);

        // IF NOT EXISTS keeps these statements harmless when a table is already present.
        database.execSQL("CREATE TABLE IF NOT EXISTS historytable ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, date INTEGER, address TEXT, email TEXT, status INTEGER  );");
        database.execSQL("CREATE TABLE IF NOT EXISTS numberseries ( _id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, operator TEXT, state TEXT, latitude TEXT, longitude TEXT  );");
        hooks.onPostCreate(context, database);
    }

    @Override
    public void onOpen(SQLiteDatabase database) {
        super.onOpen(database);

        // Foreign-key enforcement is a per-connection setting, so it is switched on at every open,
        // but only for writable connections.
        if (!database.isReadOnly()) {
            enforceForeignKeys(database);
        }

        hooks.onOpen(context, database);
    }

    private void enforceForeignKeys(SQLiteDatabase database) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            enableForeignKeysLegacy(database);
        } else {
            enableForeignKeysModern(database);
        }
    }

    private void enableForeignKeysLegacy(SQLiteDatabase database) {
        database.execSQL("PRAGMA foreign_keys=ON;");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void enableForeignKeysModern(SQLiteDatabase database) {
        database.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Upgrades are left entirely to DatabaseHooks.onMigrate, whose body is empty. A higher
        // DATABASE_VERSION alone therefore leaves existing tables as they are.
        hooks.onMigrate(context, database, oldVersion, newVersion);
    }
}
