/*
 * Robolectric tests for the track screen and the reverse-lookup service, run against a local
 * lookup server that serves a temporary JSON directory. setUp writes that directory, starts the
 * server and points the app at it through a system property, and stores country phone code 1;
 * tearDown undoes both. The first test covers validation on the track screen and what a valid
 * entry starts. The second inserts pending records directly, runs the service synchronously and
 * reads each row back to check its status and fields.
 */
package com.dorrivio.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.widget.AutoCompleteTextView;

import com.dorrivio.tracker.provider.HistoryContentProvider;
import com.dorrivio.tracker.provider.callrecord.CallRecordInserter;
import com.dorrivio.tracker.provider.callrecord.CallRecordProvider;
import com.dorrivio.tracker.provider.numberseries.NumberSeriesContract;
import com.dorrivio.tracker.provider.numberseries.NumberSeriesValuesBuilder;
import com.dorrivio.tracker.services.ContactSearchService;
import com.dorrivio.tracker.services.ServicePreferences;
import com.dorrivio.tracker.ui.SearchResultActivity;
import com.dorrivio.tracker.ui.TrackActivity;
import com.theory.search.mobile.callerid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lookupserver.LookupServer;

/** Track a typed number, reverse lookup against the lookup server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {

    /**
     * Taken from TestData; the helpers below insert and read records through its ContentResolver.
     */
    private Application app;
    /**
     * Started fresh for each test; the second test stops it part way through to reach the offline
     * path.
     */
    private LookupServer server;

    @Before
    public void setUp() throws Exception {
        app = TestData.app();
        // A temporary file deleted when the JVM exits, so each test writes its own directory.
        File dir = File.createTempFile("directory", ".json");
        dir.deleteOnExit();
        // Alice has no address in the directory: numberseries completes it.
        Files.write(dir.toPath(), ("[{\"number\":\"12125550101\",\"name\":\"Alice\",\"email\":\"a@x.com\"},"
                + "{\"number\":\"13125550103\",\"name\":\"Carol\",\"address\":\"Chicago\",\"email\":\"c@x.com\"}]").getBytes());
        // Port 0 lets the server pick a free port; getBaseUrl then reports the one actually bound.
        server = LookupServer.start(0, dir);
        // Cleared again in tearDown so no later test keeps pointing at a stopped server.
        System.setProperty("tracker.api.url", server.getBaseUrl());
        // With code 1 stored, the typed "2125550101" is saved as "12125550101", which is the value
        // checked further down.
        ServicePreferences.setSharedPreference(app, "user_country_phone_code", "1");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("tracker.api.url");
    }

    @Test
    public void lookupStoresPendingRecordStartsSearchAndOpensResult() {
        TrackActivity activity = Robolectric.buildActivity(TrackActivity.class).setup().get();
        AutoCompleteTextView number = activity.findViewById(R.id.etNumber);
        // With the field still empty, the lookup must set an error, insert no row and start no
        // service.
        activity.onLookup(number);
        assertEquals("Number can not be blank!", number.getError().toString());
        assertEquals(0, count());
        assertNull(shadowOf(activity).getNextStartedService());

        // Passing false for the filter flag sets the text without running the suggestion filter.
        number.setText("2125550101", false); // suggestions are tested in ScreensTest
        activity.onLookup(number);
        // Started services and started activities are kept in separate queues, so reading this
        // intent first does not hide the result screen.
        Intent search = shadowOf(activity).getNextStartedService();
        assertEquals("com.dorrivio.tracker.ACTION_REVERSE_LOOKUP", search.getAction());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen receives the new row id as extra_id. A missing extra gives -1, and
        // row() then fails its moveToFirst assertion.
        ContentValues row = row(result.getIntExtra("extra_id", -1));
        assertEquals("12125550101", row.getAsString("number"));
        assertEquals(ContactSearchService.STATUS_PENDING, row.getAsInteger("status"));
    }

    @Test
    public void reverseLookupMarksFoundUnknownAndFailed() {
        // Alice's directory entry has no address, so the service fills it from this 212 series
        // row; " Telecom Circle" is dropped, which leaves "New York".
        app.getContentResolver().insert(NumberSeriesContract.CONTENT_URI, new NumberSeriesValuesBuilder()
                .setNumber("212").setState("New York Telecom Circle").setOperator("Op").getValues());
        // Four pending rows: in the directory without an address, in it with an address, absent
        // from it, and an empty number.
        long alice = pending("12125550101");
        long carol = pending("13125550103");
        long stranger = pending("13105550000");
        long empty = pending("");
        // From here on queries go through Tracking, so every cursor the service opens during the
        // run is recorded.
        Robolectric.setupContentProvider(Tracking.class, HistoryContentProvider.AUTHORITY);
        runLookup();
        // Every cursor the service obtained must have been closed by the time handleIntent
        // returns.
        for (Cursor cursor : Tracking.cursors) assertTrue(cursor.isClosed());

        ContentValues row = row(alice);
        assertEquals(ContactSearchService.STATUS_FOUND, row.getAsInteger("status"));
        assertEquals("Alice", row.getAsString("name"));
        assertEquals("New York", row.getAsString("address"));
        assertEquals("a@x.com", row.getAsString("email"));
        // Carol's address comes straight from the directory and is not replaced by the series
        // lookup.
        assertEquals("Chicago", row(carol).getAsString("address"));
        row = row(stranger);
        assertEquals(ContactSearchService.STATUS_UNKNOWN, row.getAsInteger("status"));
        assertEquals("Unknown", row.getAsString("name"));
        // An empty number ends FAILED, not UNKNOWN.
        assertEquals(ContactSearchService.STATUS_FAILED, row(empty).getAsInteger("status"));

        // With the server down, even a number the directory knows ends FAILED.
        server.stop();
        long offline = pending("12125550101");
        runLookup();
        assertEquals(ContactSearchService.STATUS_FAILED, row(offline).getAsInteger("status"));
    }

    /** The records provider, keeping every cursor it hands out. */
    public static class Tracking extends HistoryContentProvider {
        /**
         * Static so the test can read it without a reference to the provider instance Robolectric
         * creates. It is never cleared.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Records and returns the same cursor object, so the check at the call site sees the
            // instance the caller had to close.
            Cursor cursor = super.query(uri, projection, selection, args, order);
            cursors.add(cursor);
            return cursor;
        }
    }

    private long pending(String number) {
        Uri uri = new CallRecordInserter().setNumber(number).setDate(System.currentTimeMillis())
                .setStatus(ContactSearchService.STATUS_PENDING).insert(app);
        // The insert URI ends in the new row id.
        return Long.parseLong(uri.getLastPathSegment());
    }

    private void runLookup() {
        Intent intent = new Intent(app, ContactSearchService.class).setAction("com.dorrivio.tracker.ACTION_REVERSE_LOOKUP");
        // handleIntent runs on the test thread, so every row has been updated by the time this
        // returns.
        Robolectric.buildIntentService(ContactSearchService.class, intent).create().handleIntent();
    }

    private int count() {
        // No selection, so this counts every call record. try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(CallRecordProvider.CONTENT_ALL_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    private ContentValues row(long id) {
        // Matches one row by _id; the assertion below fails the test if no such id exists.
        try (Cursor c = app.getContentResolver().query(CallRecordProvider.CONTENT_ALL_URI, null,
                "_id=?", new String[]{String.valueOf(id)}, null)) {
            assertTrue(c.moveToFirst());
            ContentValues values = new ContentValues();
            // Copies every column of the row, so callers can check fields by column name.
            DatabaseUtils.cursorRowToContentValues(c, values);
            return values;
        }
    }
}
