/*
 * Selects history rows by id or by status, with conditions joined by AND. It runs the query
 * through the content resolver and wraps the result in a CallLogCursor.
 */
package com.dorrivio.tracker.provider.callrecord;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorrivio.tracker.provider.base.BaseQuery;

public class ContactQueryBuilder extends BaseQuery<ContactQueryBuilder> {

    @Override
    protected Uri getContentUri() {
        return CallRecordProvider.CONTENT_ALL_URI;
    }

    public CallLogCursor queryAll(Context context) {
        Cursor cursor = context.getContentResolver().query(getUri(), null, getSelection(), getSelectionArgs(), getOrderBy());
        // A null cursor from the resolver is returned as null rather than wrapped, so callers must
        // check for it.
        if (cursor == null)
            return null;
        return new CallLogCursor(cursor);
    }

    public ContactQueryBuilder whereIdIn(long... id) {
        // The longs are boxed one by one because addEquals takes an Object array, and a long[]
        // cannot be passed as one.
        Long[] ids = new Long[id.length];
        for (int i = 0; i < id.length; i++) {
            ids[i] = id[i];
        }
        return addEquals("_id", ids);
    }

    public ContactQueryBuilder whereStatusIn(Integer... status) {
        return addEquals("status", status);
    }
}
