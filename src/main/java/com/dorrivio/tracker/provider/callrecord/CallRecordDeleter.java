/*
 * Removes the history table's rows through the content resolver and returns how many went; a null
 * selection asks the provider to delete every row.
 */
package com.dorrivio.tracker.provider.callrecord;

import android.content.Context;

public class CallRecordDeleter {

    /**
     * Deletes every call record.
     */
    public int clearHistory(Context context) {
        return context.getContentResolver().delete(CallRecordProvider.CONTENT_ALL_URI, null, null);
    }
}
