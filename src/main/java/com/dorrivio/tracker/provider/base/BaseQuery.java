/*
 * Builds a WHERE clause and its string arguments through chained calls, plus an optional row limit
 * that travels as a query parameter on the URI. Subclasses name the URI and add typed conditions,
 * and the self-type parameter lets each chained call return the subclass.
 */
package com.dorrivio.tracker.provider.base;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a selection from column conditions joined with AND; every value is passed as a "?"
 * argument.
 */
public abstract class BaseQuery<T extends BaseQuery<T>> {
    private final StringBuilder selection = new StringBuilder();
    private final List<String> selectionArgs = new ArrayList<>();
    private Integer limit;

    protected abstract Uri getContentUri();

    @SuppressWarnings("unchecked")
    protected T addEquals(String column, Object[] values) {
        if (selection.length() > 0) {
            selection.append(" AND ");
        }
        // Each call adds one IN list. For example, status values 1 and 3 give "status IN (?,?)"
        // with arguments "1" and "3", and a second call appends " AND " before its own list.
        selection.append(column).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            selection.append(i > 0 ? ",?" : "?");
            selectionArgs.add(String.valueOf(values[i]));
        }
        selection.append(")");
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T limit(int limit) {
        this.limit = limit;
        return (T) this;
    }

    public Uri getUri() {
        Uri uri = getContentUri();
        if (limit != null) {
            uri = uri.buildUpon().appendQueryParameter(BaseContentProvider.QUERY_LIMIT, String.valueOf(limit)).build();
        }
        return uri;
    }

    public String getSelection() {
        // Returns null rather than an empty string when no condition was added, so the resolver
        // receives no selection at all. getSelectionArgs follows the same rule.
        return selection.length() == 0 ? null : selection.toString();
    }

    public String[] getSelectionArgs() {
        return selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[0]);
    }

    public String getOrderBy() {
        return null;
    }
}
