/*
 * Builds the history table's URI from the history provider's authority and path; call-record
 * inserts, queries and deletes all use it.
 */
package com.dorrivio.tracker.provider.callrecord;

import android.net.Uri;

import com.dorrivio.tracker.provider.HistoryContentProvider;

/**
 * Where the call records of the history table are found.
 */
public class CallRecordProvider {
    public static final Uri CONTENT_ALL_URI = Uri.parse("content://" + HistoryContentProvider.AUTHORITY + "/"
            + HistoryContentProvider.Path.HISTORYTABLE);
}
