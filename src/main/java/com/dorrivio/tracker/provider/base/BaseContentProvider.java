/*
 * Runs the provider's insert, bulk insert, update, delete and query on a SQLite database that the
 * subclass supplies. The subclass's buildQueryInfo says which table, read source and final
 * selection a URI maps to. Every write notifies the URI with its query string removed, and every
 * query cursor watches that same stripped URI. So a query carrying a row limit still reloads when
 * a plain write happens.
 */
package com.dorrivio.tracker.provider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Runs the provider's operations on the tables that buildQueryInfo maps each URI to, and notifies
 * the changed URI so loaders watching it reload.
 */
public abstract class BaseContentProvider extends ContentProvider {
    /**
     * Query parameter that carries a query's row limit, see BaseQuery.limit.
     */
    public static final String QUERY_LIMIT = "QUERY_LIMIT";

    /**
     * This class reads only table, from and selection. Writes go to table, queries read from from,
     * and selection is the WHERE clause that actually runs in place of the caller's.
     */
    public static class QueryInfo {
        public String table;
        public String idColumn;
        public String from;
        public String qualifiedIdColumn;
        public String selection;
    }

    /**
     * Writes use this helper's writable database and queries use its readable one.
     */
    protected abstract SQLiteOpenHelper getDatabaseHelper();

    /**
     * Passed as the syncToNetwork flag of every change notification.
     */
    protected abstract boolean isSyncEnabled();

    protected abstract QueryInfo buildQueryInfo(Uri uri, String selection, String[] projection);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = buildQueryInfo(uri, null, null).table;
        // insertOrThrow raises SQLException instead of returning -1. A failed insert therefore
        // sends no notification and builds no id URI for a row that does not exist.
        long rowId = getDatabaseHelper().getWritableDatabase().insertOrThrow(table, null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(baseUri(uri), rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = buildQueryInfo(uri, null, null).table;
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        // All rows go into one transaction. If any insert throws, endTransaction rolls back the
        // earlier inserts without setTransactionSuccessful having run, and the exception skips the
        // notification.
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                db.insertOrThrow(table, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        // Returns the number of values given, which equals the number of rows written, because any
        // failure throws instead of returning.
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        QueryInfo q = buildQueryInfo(uri, selection, null);
        // The caller's selection arguments are passed unchanged, so they must match the
        // placeholders of q.selection, not only those of the caller's own selection.
        int count = getDatabaseHelper().getWritableDatabase().update(q.table, values, q.selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        QueryInfo q = buildQueryInfo(uri, selection, null);
        int count = getDatabaseHelper().getWritableDatabase().delete(q.table, q.selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        QueryInfo q = buildQueryInfo(uri, selection, projection);
        // The limit is read from the QUERY_LIMIT parameter that BaseQuery.getUri adds. When the
        // parameter is absent, getQueryParameter returns null and no LIMIT clause is used.
        Cursor cursor = getDatabaseHelper().getReadableDatabase().query(q.from, projection, q.selection,
                selectionArgs, null, null, sortOrder, uri.getQueryParameter(QUERY_LIMIT));
        cursor.setNotificationUri(getContext().getContentResolver(), baseUri(uri));
        return cursor;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(baseUri(uri), null, isSyncEnabled());
    }

    private static Uri baseUri(Uri uri) {
        // Keeps the scheme, authority and path but drops every query parameter, so the limited and
        // unlimited forms of a URI become one notification key.
        return uri.buildUpon().clearQuery().build();
    }
}
