/*
 * Wraps a cursor returned by a number series query and reads the operator and state columns of the
 * current row as strings, which may be null.
 */
package com.dorrivio.tracker.provider.numberseries;

import android.database.Cursor;

import com.dorrivio.tracker.provider.base.BaseCursor;

public class NumberSeriesCursor extends BaseCursor {
    /**
     * public constructor; get from <code>queryAll(Context)</code>
     *
     * @param cursor internal cursor object
     */
    public NumberSeriesCursor(Cursor cursor) {
        super(cursor);
    }

    public String getOperator() {
        return getStringOrNull("operator");
    }

    public String getState() {
        return getStringOrNull("state");
    }
}
