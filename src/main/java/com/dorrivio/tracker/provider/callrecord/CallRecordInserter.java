/*
 * Fluent setters put history-table values into the inherited ContentValues, keyed by the same
 * column names that CallLogCursor reads. insert then targets the whole-table URI, and update
 * targets the rows of a ContactQueryBuilder.
 */
package com.dorrivio.tracker.provider.callrecord;

import android.net.Uri;

import com.dorrivio.tracker.provider.base.ContentValuesBuilder;

/**
 * Column values of a call record, to insert or to update the rows of a ContactQueryBuilder.
 */
public class CallRecordInserter extends ContentValuesBuilder {

    @Override
    public Uri getContentUri() {
        return CallRecordProvider.CONTENT_ALL_URI;
    }

    public CallRecordInserter setName(String value) {
        contentValues.put("name", value);
        return this;
    }

    public CallRecordInserter setNumber(String value) {
        contentValues.put("number", value);
        return this;
    }

    public CallRecordInserter setDate(long value) {
        contentValues.put("date", value);
        return this;
    }

    public CallRecordInserter setAddress(String value) {
        contentValues.put("address", value);
        return this;
    }

    public CallRecordInserter setEmail(String value) {
        contentValues.put("email", value);
        return this;
    }

    /**
     * Takes a boxed Integer, so passing null stores an explicit NULL status, which
     * CallLogCursor.getStatus reads back as 0.
     */
    public CallRecordInserter setStatus(Integer value) {
        contentValues.put("status", value);
        return this;
    }
}
