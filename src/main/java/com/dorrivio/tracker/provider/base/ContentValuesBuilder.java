/*
 * Base for builders that collect column values in one ContentValues and send them through the
 * ContentResolver. insert targets the subclass's URI; update targets the rows a BaseQuery selects,
 * using that query's URI, selection and arguments.
 */
package com.dorrivio.tracker.provider.base;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Collects column values that subclasses set, then inserts them or updates the rows of a query.
 */
public abstract class ContentValuesBuilder {
    protected final ContentValues contentValues = new ContentValues();

    public abstract Uri getContentUri();

    public ContentValues getValues() {
        return contentValues;
    }

    public Uri insert(Context context) {
        return context.getContentResolver().insert(getContentUri(), contentValues);
    }

    public int update(Context context, BaseQuery<?> where) {
        // Taking the URI from the query also carries its QUERY_LIMIT parameter, if one was set, to
        // the provider.
        return context.getContentResolver().update(where.getUri(), contentValues, where.getSelection(), where.getSelectionArgs());
    }
}
