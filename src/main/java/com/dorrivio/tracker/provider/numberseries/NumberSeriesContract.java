/*
 * Defines the content URI and the column names used to read and write rows of the number series
 * table through a content provider.
 */
package com.dorrivio.tracker.provider.numberseries;

import android.net.Uri;
import android.provider.BaseColumns;

public class NumberSeriesContract implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.theory.search.mobile.callerid.provider/numberseries");
    public static final String[] PROJECTION = {
            "_id",
            "number",
            "operator",
            "state",
            "latitude",
            "longitude",
    };
}
