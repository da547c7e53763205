/*
 * Robolectric tests for the app's two content tables, call records and number series, and for the
 * ContactUtils rules that read them. H and N are the directory URIs, and count and record are
 * shortcuts over the ContentResolver. The tests cover seeding the series from the numbers.json
 * asset through the service, URI matching and MIME types, change notification, pending queries and
 * clearing, address resolution, number normalizing, duration formatting and initials.
 */
package com.dorrivio.tracker;

import static com.dorrivio.tracker.services.ContactSearchService.STATUS_FOUND;
import static com.dorrivio.tracker.services.ContactSearchService.STATUS_PENDING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.dorrivio.tracker.common.ContactUtils;
import com.dorrivio.tracker.model.ContactModel;
import com.dorrivio.tracker.provider.callrecord.CallLogCursor;
import com.dorrivio.tracker.provider.callrecord.CallRecordDeleter;
import com.dorrivio.tracker.provider.callrecord.CallRecordInserter;
import com.dorrivio.tracker.provider.callrecord.ContactQueryBuilder;
import com.dorrivio.tracker.provider.numberseries.NumberSeriesContract;
import com.dorrivio.tracker.provider.numberseries.NumberSeriesCursor;
import com.dorrivio.tracker.provider.numberseries.NumberSeriesQuery;
import com.dorrivio.tracker.provider.numberseries.NumberSeriesValuesBuilder;
import com.dorrivio.tracker.services.ContactSearchService;
import com.dorrivio.tracker.services.ServicePreferences;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.util.List;

/** Number-series seeding, the records provider, and the ContactUtils rules they feed. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private static final Uri H = com.dorrivio.tracker.provider.callrecord.CallRecordProvider.CONTENT_ALL_URI;
    private static final Uri N = NumberSeriesContract.CONTENT_URI;
    private Application app;
    private ContentResolver cr;

    @Before
    public void setUp() {
        app = TestData.app();
        cr = app.getContentResolver();
    }

    private int count(Uri uri, String sel, String... args) {
        // When no arguments are given, null selection args are passed instead of an empty array.
        try (Cursor c = cr.query(uri, null, sel, args.length == 0 ? null : args, null)) {
            return c.getCount();
        }
    }

    private Uri record(String number, Integer status) {
        // status is an Integer, so a record can be inserted without one.
        return new CallRecordInserter().setNumber(number).setStatus(status).insert(app);
    }

    @Test
    public void addSeriesSeedsEveryAssetEntry() throws Exception {
        // Runs the add-series action on the test thread, so the table is filled when this returns.
        Robolectric.buildIntentService(ContactSearchService.class,
                new Intent("com.dorrivio.tracker.ACTION_ADD_SERIES")).create().handleIntent();
        // The asset is read from the source tree, so the test must run with the module root as its
        // working directory. Each entry must become one row.
        int entries = new Gson().fromJson(new FileReader("src/main/assets/numbers.json"), List.class).size();
        assertTrue(entries > 0);
        assertEquals(entries, count(N, null));
        NumberSeriesCursor c = new NumberSeriesQuery().whereNumberIn("9810").queryAll(app);
        assertTrue(c.moveToFirst());
        assertEquals("Delhi Telecom Circle", c.getState());
        assertEquals("Airtel", c.getOperator());
        c.close();
    }

    @Test
    public void providerServesBothTablesByDirectoryAndIdUris() {
        Uri one = record("111", STATUS_PENDING);
        // An insert returns the directory URI with the new row id appended.
        assertEquals(H + "/" + ContentUris.parseId(one), one.toString());
        Uri s = cr.insert(N, new NumberSeriesValuesBuilder().setNumber("9876").getValues());
        assertEquals(N + "/" + ContentUris.parseId(s), s.toString());
        ContentValues a = new ContentValues(), b = new ContentValues();
        a.put("number", "222");
        b.put("number", "333");
        // bulkInsert reports the number of rows it inserted.
        assertEquals(2, cr.bulkInsert(H, new ContentValues[]{a, b}));
        // One record plus the two bulk rows gives three.
        assertEquals(3, count(H, null));
        assertEquals(1, count(one, null));
        assertEquals(1, count(s, null));
        // an id URI keeps the caller's selection as well
        assertEquals(0, count(one, "status=?", String.valueOf(STATUS_FOUND)));
        assertEquals(1, count(one, "status=?", String.valueOf(STATUS_PENDING)));
        // limit(1) caps the three rows at one.
        assertEquals(1, new ContactQueryBuilder().limit(1).queryAll(app).getCount());

        ContentValues v = new ContentValues();
        v.put("name", "Ada");
        // An update through an id URI touches only that row.
        assertEquals(1, cr.update(one, v, null, null));
        assertEquals(1, count(H, "name=?", "Ada"));
        assertEquals(1, cr.delete(one, null, null));
        assertEquals(1, cr.delete(s, null, null));
        // Three records minus the deleted one leave two; the series table is back to empty.
        assertEquals(2, count(H, null));
        assertEquals(0, count(N, null));

        // Each table has a dir type for its directory URI and an item type for id URIs.
        assertEquals("vnd.android.cursor.dir/historytable", cr.getType(H));
        assertEquals("vnd.android.cursor.item/historytable", cr.getType(one));
        assertEquals("vnd.android.cursor.dir/numberseries", cr.getType(N));
        assertEquals("vnd.android.cursor.item/numberseries", cr.getType(s));
        // An extra path segment matches neither pattern, so query and insert both throw.
        Uri bad = Uri.withAppendedPath(H, "x/y");
        assertThrows(IllegalArgumentException.class, () -> cr.query(bad, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> cr.insert(bad, v));
    }

    @Test
    public void updatingARecordNotifiesObserversOfAllRecords() {
        long id = ContentUris.parseId(record("111", STATUS_PENDING));
        boolean[] changed = {false};
        // A null Handler makes onChange run inside the notifying call, so the flag can be checked
        // straight after the update. Descendant URIs are included.
        cr.registerContentObserver(H, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        // The update goes through an id selection, not an id URI, and the observer on the
        // directory URI must still fire.
        new CallRecordInserter().setStatus(STATUS_FOUND).update(app, new ContactQueryBuilder().whereIdIn(id));
        assertTrue(changed[0]);
    }

    @Test
    public void pendingQueryAndClearHistory() {
        record("111", STATUS_FOUND);
        record("222", STATUS_PENDING);
        // Only the row with pending status matches.
        CallLogCursor c = new ContactQueryBuilder().whereStatusIn(STATUS_PENDING).queryAll(app);
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals("222", c.getNumber());
        c.close();
        // clearHistory removes every call record.
        new CallRecordDeleter().clearHistory(app);
        assertEquals(0, count(H, null));
    }

    private ContactModel resolve(String code, String number, String name, String address) {
        // The stored code is set first because resolveAddress reads it.
        ServicePreferences.setSharedPreference(app, "user_country_phone_code", code);
        ContactModel m = new ContactModel();
        m.setName(name);
        m.setAddress(address);
        ContactUtils.resolveAddress(number, m, app);
        return m;
    }

    @Test
    public void resolveAddressUsesTheNumberSeries() {
        new NumberSeriesValuesBuilder().setNumber("212").setOperator("US").setState("New York").insert(app);
        new NumberSeriesValuesBuilder().setNumber("9810").setOperator("Airtel").setState("Delhi Telecom Circle").insert(app);

        // Code 1 leaves 2125551234, which matches series 212. The literal string "null" counts as
        // no address and is replaced by "New York"; the given name is kept.
        ContactModel us = resolve("1", "12125551234", "Bob", "null");
        assertEquals("New York", us.getAddress());
        assertEquals("Bob", us.getName());
        // Code 91 leaves 9810012345, which matches series 9810. " Telecom Circle" is dropped,
        // giving "Delhi", and with no name given, the operator "Airtel" fills it.
        ContactModel in = resolve("91", "919810012345", null, null);
        assertEquals("Delhi", in.getAddress());
        assertEquals("Airtel", in.getName());
        // An address that is already set is kept.
        assertEquals("Home", resolve("91", "919810012345", null, "Home").getAddress());
        // With code 44, neither field is filled and both stay null.
        ContactModel uk = resolve("44", "442125551234", null, null);
        assertNull(uk.getAddress());
        assertNull(uk.getName());
    }

    @Test
    public void numberDurationAndInitialsRules() {
        // A leading 0 is dropped and the code prefixed. A number with its own "+" keeps that code,
        // and non-digits are removed.
        assertEquals("919876543210", ContactUtils.normalizeNumber("91", "09876543210"));
        assertEquals("919876543210", ContactUtils.normalizeNumber("91", "9876543210"));
        assertEquals("12125551234", ContactUtils.normalizeNumber("91", "+1 212-555-1234"));
        // 3725 s is 1 h 2 min 5 s, and the minus sign goes in front. 36059 s gives 10:00:59, so
        // hours are not capped.
        assertEquals("-1:02:05", ContactUtils.formatDuration(-3725));
        assertEquals("10:00:59", ContactUtils.formatDuration(36059));
        // Initials are the first letters of the first two words. One word gives one letter, and
        // null gives "NA".
        assertEquals("AL", ContactUtils.getInitials("Ada Lovelace"));
        assertEquals("A", ContactUtils.getInitials("Ada"));
        assertEquals("NA", ContactUtils.getInitials(null));
    }
}
