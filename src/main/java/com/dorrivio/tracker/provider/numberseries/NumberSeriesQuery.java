/*
 * Builds a query on the number series table. Filters are added through chained where calls that
 * accumulate in the base query. A query method then sends the selection, its arguments and the
 * order to the content resolver and wraps the returned rows.
 */
package com.dorrivio.tracker.provider.numberseries;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorrivio.tracker.provider.base.BaseQuery;

public class NumberSeriesQuery extends BaseQuery<NumberSeriesQuery> {

    @Override
    protected Uri getContentUri() {
        return NumberSeriesContract.CONTENT_URI;
    }

    /**
     * query with projection
     */
    public NumberSeriesCursor queryWithProjection(Context context, String[] projection) {
        Cursor cursor = context.getContentResolver().query(
                getUri(),
                projection,
                getSelection(),
                getSelectionArgs(),
                getOrderBy()
        );

        // The resolver can return null, and that null is passed on to the caller rather than
        // wrapped.
        if (cursor == null)
            return null;
        return new NumberSeriesCursor(cursor);
    }


    public NumberSeriesCursor queryAll(Context context) {
        // A null projection asks the provider for all columns.
        return queryWithProjection(context, null);
    }

    public NumberSeriesQuery whereNumberIn(String... number) {
        // Returns this so that more filters can be chained onto the same query.
        addEquals("number", number);
        return this;
    }

}
