/*
 * Drives the call-log picker, search history and search result screens against the history
 * provider. Rows are inserted through CallRecordInserter and read back through cursors. Screens
 * are started and their next activity, service or stored record is read through static helpers
 * such as start, click, next, record and await. Status constants come from ContactSearchService,
 * and LOOKUP is the action expected on the service started whenever a record still needs a lookup.
 */
package com.dorrivio.tracker;

import static com.dorrivio.tracker.ScreensTest.*;
import static com.dorrivio.tracker.services.ContactSearchService.*;
import static android.Manifest.permission.READ_CALL_LOG;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrivio.tracker.provider.callrecord.*;
import com.dorrivio.tracker.provider.numberseries.*;
import com.dorrivio.tracker.services.ServicePreferences;
import com.dorrivio.tracker.ui.*;
import com.theory.search.mobile.callerid.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Call log, search history, search result. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {
    /**
     * The row's message view is taken from the library's R class rather than the app's.
     */
    private static final int MESSAGE = com.phoneutils.crosspromotion.R.id.tvMessage;
    private static final String LOOKUP = "com.dorrivio.tracker.ACTION_REVERSE_LOOKUP";
    private Application app;

    @Before
    public void setUp() {
        app = TestData.app();
    }

    private int insert(String name, Integer status, String address) {
        // Inserts one record with a fixed number and the current time, and returns its row id. The
        // id is parsed from the last path segment of the URI that insert returns, because
        // BaseContentProvider appends the new id there.
        return Integer.parseInt(new CallRecordInserter().setName(name).setNumber("919800000000")
                .setDate(System.currentTimeMillis()).setStatus(status).setAddress(address).insert(app).getLastPathSegment());
    }

    /** The list once loaded with rows (for none: the empty text shown), laid out. */
    private static RecyclerView list(Activity activity, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler);
        View empty = activity.findViewById(R.id.tvEmpty);
        // Waits until the adapter holds exactly the given number of items. For zero rows it also
        // waits for the empty text to be visible, because an empty adapter alone can be the state
        // before loading. The fixed layout afterwards creates the child views that the tests read.
        await(() -> list.getAdapter().getItemCount() == rows && (rows > 0 || empty.getVisibility() == View.VISIBLE));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void callLogPickIsStoredAndOpensResult() throws Exception {
        // Puts two calls into the device call log. The unnamed one, 65 seconds long, is drawn
        // first as "Unknown" with "Duration: 0:01:05".
        device(CallLog.AUTHORITY, "number, name, date, type, duration",
                "(1, '09876543210', 'Ravi', 0, 1, 5), (2, '+14155550100', NULL, 0, 3, 65)");
        // Calling code 91 and series prefix 9876 let the named call's "09876543210" become
        // "919876543210", with the address "Delhi": the leading 0 is dropped and 91 prefixed.
        ServicePreferences.setSharedPreference(app, "user_country_phone_code", "91");
        app.getContentResolver().insert(NumberSeriesContract.CONTENT_URI,
                new NumberSeriesValuesBuilder().setNumber("9876").setState("Delhi Telecom Circle").getValues());
        TrackerHomeActivity home = start(TrackerHomeActivity.class, null);
        // Without call-log permission, the first tap must request READ_CALL_LOG rather than open
        // the picker.
        click(home, "Track from Call Log");
        assertEquals(READ_CALL_LOG, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(100, shadowOf(home).getNextStartedActivityForResult().requestCode);

        shadowOf(app).grantPermissions(READ_CALL_LOG);
        // With the permission granted, the same tap must start the picker for a result with
        // request code 202.
        click(home, "Track from Call Log");
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(202, pick.requestCode);
        // Each round reopens the picker and taps one row. Row 0 is the unnamed call, whose id 2
        // comes back; row 1 is the named call, with id 1.
        for (int row = 0; row < 2; row++) {
            CallHistoryActivity calls = start(CallHistoryActivity.class, pick.intent);
            RecyclerView list = list(calls, 2);
            assertEquals("Unknown Duration: 0:01:05 Ravi", text(list.getChildAt(0), R.id.tvName) + " "
                    + text(list.getChildAt(0), R.id.tvDuration) + " " + text(list.getChildAt(1), R.id.tvName));
            list.getChildAt(row).performClick();
            assertTrue(calls.isFinishing());
            Intent result = shadowOf(calls).getResultIntent();
            assertEquals(2 - row, result.getIntExtra("extra_call_id", -1));
            // Feeding the pick back as RESULT_OK must make the home screen store a record and open
            // SearchResultActivity on it.
            shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, result);
            CallLogCursor c = record(next(home, SearchResultActivity.class));
            // The unnamed call is stored as "Unknown", pending, with its '+' dropped, and it
            // starts a lookup. The named call already has a series address, so it is stored as
            // found and no service starts.
            assertEquals(row == 0 ? "Unknown 14155550100 null " + STATUS_PENDING : "Ravi 919876543210 Delhi " + STATUS_FOUND,
                    c.getName() + " " + c.getNumber() + " " + c.getAddress() + " " + c.getStatus());
            Intent lookup = shadowOf(home).getNextStartedService();
            assertEquals(row == 0 ? LOOKUP : null, lookup == null ? null : lookup.getAction());
        }
    }

    /** A history row as name|message|progress|initial|address, each part empty when hidden. */
    private static String drawn(View row) {
        String drawn = text(row, R.id.tvName);
        for (int id : new int[]{MESSAGE, R.id.progressBar, R.id.tvInitial, R.id.tvAddress}) {
            View part = row.findViewById(id);
            // A visible view that is not a TextView is written as "spinner", which in this row can
            // only be the progress bar.
            drawn += "|" + (part.getVisibility() != View.VISIBLE ? "" : part instanceof TextView ? text(row, id) : "spinner");
        }
        return drawn;
    }

    @Test
    public void historyDrawsByStatusRetriesAndClears() throws Exception {
        // One record per status. The expected string shows the list in reverse insertion order.
        insert("Uma Rao", STATUS_UNKNOWN, null);
        int failed = insert("Fay", STATUS_FAILED, "null");
        insert("Pia", STATUS_PENDING, null);
        int found = insert("Finn", STATUS_FOUND, "Delhi");
        SearchHistoryActivity activity = start(SearchHistoryActivity.class, null);
        // Discards whatever service the screen started when it opened, so the checks below see
        // only later starts.
        shadowOf(activity).getNextStartedService();
        RecyclerView list = list(activity, 4);
        // Expected per status: found shows its address and initial; pending shows "Searching..."
        // with a spinner; failed offers "Search Failed! Retry"; unknown shows "Not Found!" and the
        // two initials of a two-word name.
        assertEquals("Finn|||F|Delhi Pia|Searching...|spinner|| Fay|Search Failed! Retry||F| Uma Rao|Not Found!||UR|",
                drawn(list.getChildAt(0)) + " " + drawn(list.getChildAt(1)) + " " + drawn(list.getChildAt(2)) + " " + drawn(list.getChildAt(3)));

        // Tapping a found row must open the result screen for that row's id.
        list.getChildAt(0).performClick();
        assertEquals(found, next(activity, SearchResultActivity.class).getIntExtra("extra_id", -1));
        // Tapping the failed row's retry message must set the record back to pending, start a
        // lookup and redraw that row as searching.
        list.getChildAt(2).findViewById(MESSAGE).performClick();
        assertEquals((int) STATUS_PENDING, record(new Intent().putExtra("extra_id", failed)).getStatus());
        assertEquals(LOOKUP, shadowOf(activity).getNextStartedService().getAction());
        await(() -> drawn(list.getChildAt(2)).startsWith("Fay|Searching..."));
        // Tapping every message again must start nothing, because no row is failed any more.
        for (int i = 0; i < list.getChildCount(); i++) list.getChildAt(i).findViewById(MESSAGE).performClick();
        assertNull(shadowOf(activity).getNextStartedService());

        // Clearing history from the menu and confirming the dialog must empty both the list and
        // the table.
        shadowOf(activity).clickMenuItem(R.id.action_remove_history);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        list(activity, 0);
        assertEquals(0, new ContactQueryBuilder().queryAll(app).getCount());
    }

    /**
     * Opens the result screen for an id, waits until its list has the given number of rows, then
     * taps "Show on Map".
     */
    private SearchResultActivity map(int id, int rows) throws InterruptedException {
        SearchResultActivity activity = start(SearchResultActivity.class, new Intent().putExtra("extra_id", id));
        list(activity, rows);
        click(activity, "Show on Map");
        return activity;
    }

    @Test
    public void resultShowsRecordAndMapFollowsStatus() throws Exception {
        insert("Other", STATUS_FOUND, null);
        int found = insert("Finn", STATUS_FOUND, "Delhi");
        // A found record shows only its own row of the two, and the map opens DirectionsActivity
        // for the same id.
        SearchResultActivity activity = map(found, 1);
        assertEquals("Finn", text(list(activity, 1).getChildAt(0), R.id.tvName));
        assertEquals(found, next(activity, DirectionsActivity.class).getIntExtra("extra_id", -1));
        click(activity, "My Location");
        next(activity, MyLocationActivity.class);

        // For failed and unknown records, the map only shows a toast; for pending, the toast says
        // the location is still being tracked.
        String none = "Location not available for tracked number";
        map(insert("Fay", STATUS_FAILED, null), 1);
        assertEquals(none, ShadowToast.getTextOfLatestToast());
        map(insert("Uma", STATUS_UNKNOWN, null), 1);
        assertEquals(none, ShadowToast.getTextOfLatestToast());
        map(insert("Pia", STATUS_PENDING, null), 1);
        assertEquals("Tracking number location...", ShadowToast.getTextOfLatestToast());
        // An id with no record loads an empty list, and the map reports that no location could be
        // loaded.
        map(999, 0);
        assertEquals("Can not load location!", ShadowToast.getTextOfLatestToast());
    }
}
