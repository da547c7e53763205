/*
 * Content provider for the history.db tables. It maps URIs under its authority to historytable or
 * numberseries and passes insert, update, delete and query calls to BaseContentProvider.
 * buildQueryInfo turns a matched URI into the table, id column and selection of a QueryInfo.
 * getType reports directory or item MIME types for the same four URI shapes.
 */
package com.dorrivio.tracker.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.dorrivio.tracker.provider.base.BaseContentProvider;

public class HistoryContentProvider extends BaseContentProvider {
    /**
     * Log cat tag
     */
    private static final String TAG = HistoryContentProvider.class.getSimpleName();
    /**
     * Content provider authority
     */
    public static final String AUTHORITY = "com.theory.search.mobile.callerid.provider";

    /**
     * These names serve as SQL table names and MIME type suffixes. The matcher below spells the
     * same paths out literally, so both must stay in step.
     */
    public interface Path {
        String HISTORYTABLE = "historytable";
        String NUMBERSERIES = "numberseries";
    }

    /**
     * The MIME type of a directory of items
     */
    private static final String CONTENT_TYPE_ID_DIR = "vnd.android.cursor.dir/";

    /**
     * The MIME type of a single item
     */
    private static final String CONTENT_TYPE_ID_ITEM = "vnd.android.cursor.item/";

    /**
     * Match codes come in pairs: the plain path stands for the whole table and the #-suffixed one
     * for a single row.
     */
    private static final int HISTORYTABLE = 0;

    private static final int HISTORYTABLE_ID = 1;

    private static final int NUMBERSERIES = 2;

    private static final int NUMBERSERIES_ID = 3;

    private static final UriMatcher URI_MATCHER;

    static {
        // With NO_MATCH, unknown URIs match as -1. Because # matches only a numeric segment,
        // historytable/42 gives HISTORYTABLE_ID.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "historytable", HISTORYTABLE);
        URI_MATCHER.addURI(AUTHORITY, "historytable/#", HISTORYTABLE_ID);
        URI_MATCHER.addURI(AUTHORITY, "numberseries", NUMBERSERIES);
        URI_MATCHER.addURI(AUTHORITY, "numberseries/#", NUMBERSERIES_ID);
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper() {
        // Uses the shared singleton helper rather than creating one for each provider.
        return DatabaseHelper.getInstance(getContext());
    }

    @Override
    protected boolean isSyncEnabled() {
        return false;
    }

    @Override
    public String getType(Uri uri) {

        // Unknown URIs get null here rather than the exception that buildQueryInfo throws.
        switch (URI_MATCHER.match(uri)) {
            case HISTORYTABLE:
                return CONTENT_TYPE_ID_DIR + Path.HISTORYTABLE;
            case HISTORYTABLE_ID:
                return CONTENT_TYPE_ID_ITEM + Path.HISTORYTABLE;
            case NUMBERSERIES:
                return CONTENT_TYPE_ID_DIR + Path.NUMBERSERIES;
            case NUMBERSERIES_ID:
                return CONTENT_TYPE_ID_ITEM + Path.NUMBERSERIES;
            default:
                return null;
        }

    }

    /**
     * These overrides pass their arguments to BaseContentProvider unchanged.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        return super.insert(uri, values);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return super.bulkInsert(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return super.update(uri, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return super.delete(uri, selection, selectionArgs);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    protected QueryInfo buildQueryInfo(Uri uri, String selection, String[] projection) {
        QueryInfo q = new QueryInfo();
        String id = null;
        // Directory and item URIs map to the same table, and any other URI throws
        // IllegalArgumentException.
        switch (URI_MATCHER.match(uri)) {
            case HISTORYTABLE:
            case HISTORYTABLE_ID:
                q.table = Path.HISTORYTABLE;
                q.idColumn = "_id";
                q.from = Path.HISTORYTABLE;
                q.qualifiedIdColumn = Path.HISTORYTABLE + "." + "_id";
                break;
            case NUMBERSERIES:
            case NUMBERSERIES_ID:
                q.table = Path.NUMBERSERIES;
                q.idColumn = "_id";
                q.from = Path.NUMBERSERIES;
                q.qualifiedIdColumn = Path.NUMBERSERIES + "." + "_id";
                break;
            default:
                throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this ContentProvider");
        }

        // Only item URIs contribute an id, taken from the last path segment, which the matcher has
        // already limited to digits.
        switch (URI_MATCHER.match(uri)) {
            case HISTORYTABLE_ID:
            case NUMBERSERIES_ID:
                id = uri.getLastPathSegment();
        }

        // An id is ANDed with the caller's selection, so historytable/42 with "status=1" becomes
        // "historytable._id=42 and (status=1)". The parentheses keep an OR in the selection from
        // escaping the id test.
        if (id != null) {
            if (selection != null) {
                q.selection = q.table + "." + q.idColumn + "=" + id + " and (" + selection + ")";
            } else {
                q.selection = q.table + "." + q.idColumn + "=" + id;
            }
        } else {
            q.selection = selection;
        }

        return q;
    }
}
