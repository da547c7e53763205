/*
 * Wraps a cursor so columns can be read by name. The boxed getters return null both for a column
 * missing from the projection and for a SQL NULL value.
 */
package com.dorrivio.tracker.provider.base;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.BaseColumns;

/**
 * Reads columns by name; a missing column or a null value gives null.
 */
public abstract class BaseCursor extends CursorWrapper {

    public BaseCursor(Cursor cursor) {
        super(cursor);
    }

    public long getId() {
        // Unlike the other getters, this one throws IllegalArgumentException when the cursor has
        // no _id column.
        return getLong(getColumnIndexOrThrow(BaseColumns._ID));
    }

    public String getStringOrNull(String column) {
        int index = getColumnIndex(column);
        return index < 0 || isNull(index) ? null : getString(index);
    }

    public Long getLongOrNull(String column) {
        int index = getColumnIndex(column);
        return index < 0 || isNull(index) ? null : getLong(index);
    }

    public Integer getIntegerOrNull(String column) {
        int index = getColumnIndex(column);
        return index < 0 || isNull(index) ? null : getInt(index);
    }
}
