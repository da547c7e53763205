/*
 * Reads one row of the history table by column name through the base class's null-safe getters.
 * Date and status fall back to 0 when the column is missing or NULL, so a stored 0 and an absent
 * value read the same.
 */
package com.dorrivio.tracker.provider.callrecord;

import android.database.Cursor;

import com.dorrivio.tracker.provider.base.BaseCursor;

/**
 * A row of the history table.
 */
public class CallLogCursor extends BaseCursor {

    public CallLogCursor(Cursor cursor) {
        super(cursor);
    }

    public String getName() {
        return getStringOrNull("name");
    }

    public String getNumber() {
        return getStringOrNull("number");
    }

    public long getDate() {
        Long date = getLongOrNull("date");
        return date == null ? 0L : date;
    }

    public String getAddress() {
        return getStringOrNull("address");
    }

    public int getStatus() {
        Integer status = getIntegerOrNull("status");
        return status == null ? 0 : status;
    }
}
