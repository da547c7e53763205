/*
 * Robolectric tests for country selection, the home screen, caller-ID settings and number
 * suggestions on the track screen. Static helpers start activities, poll for background work,
 * click views by their visible text, follow started-activity intents and read the record a result
 * screen was opened with. Device is an in-memory SQLite provider that fakes the device contacts.
 * The tests check the stored preferences and which screen starts next.
 */
package com.dorrivio.tracker;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.*;

import com.dorrivio.tracker.model.CountryList;
import com.dorrivio.tracker.provider.callrecord.*;
import com.dorrivio.tracker.services.*;
import com.dorrivio.tracker.ui.*;
import com.google.gson.Gson;
import com.theory.search.mobile.callerid.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Country selection, home, caller-ID settings, contact suggestion. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestData.app();
    }

    /** Device data in table t; a .../filter/x URI selects names or numbers starting with x. */
    public static class Device extends ContentProvider {
        /**
         * A null path gives an in-memory database that lasts as long as this provider instance.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
            // Filter URIs replace the caller's selection with a prefix match on both columns;
            // ".../filter/98" becomes "98%".
            if (uri.getPathSegments().contains("filter")) {
                s = "display_name LIKE ? OR data1 LIKE ?";
                a = new String[]{uri.getLastPathSegment() + "%", uri.getLastPathSegment() + "%"};
            }
            // Other URIs pass the selection straight to table t, with no grouping.
            return db.query("t", p, s, a, null, null, order);
        }
        public String getType(Uri uri) { return null; }
        /**
         * The provider is read-only: inserts return null, and deletes and updates report zero
         * rows.
         */
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume; a null intent is accepted.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Registers a Device for authority holding table t (_id, columns) with the rows. */
    static void device(String authority, String columns, String rows) {
        // Registers the provider under the authority and returns that instance, so its database
        // can be filled here.
        SQLiteDatabase db = Robolectric.setupContentProvider(Device.class, authority).db;
        // Columns and rows are spliced in as raw SQL, so callers pass literal text such as "(1,
        // 'Ravi', '9876500000')".
        db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, " + columns + ")");
        db.execSQL("INSERT INTO t VALUES " + rows);
    }

    private String pref(String key) {
        return ServicePreferences.getSharedPreference(app, key);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 50 ms intervals, about five seconds, idling the main looper so
        // that posted results are delivered. The final assertion turns a timeout into a failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views by their visible text. The first match is clicked, and it throws if
        // nothing matches.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static CallLogCursor record(Intent opened) {
        // Looks up the record by the extra_id the opened screen received.
        CallLogCursor record = new ContactQueryBuilder().whereIdIn(opened.getIntExtra("extra_id", -1))
                .queryAll(RuntimeEnvironment.getApplication());
        assertTrue(record.moveToFirst());
        return record;
    }

    static Intent next(Activity activity, Class<?> expected) {
        // Pops the next started activity and asserts its class. A null here throws rather than
        // failing the assertion.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void countryListCachedSortedAndPickSaved() throws Exception {
        CountrySelectionActivity activity = start(CountrySelectionActivity.class, null);
        AutoCompleteTextView input = activity.findViewById(R.id.autoCountry);
        // The adapter is set only once the country list has loaded in the background.
        await(() -> input.getAdapter() != null);
        ListAdapter adapter = input.getAdapter();
        // The adapter must hold exactly as many countries as the JSON cached under country_list.
        assertEquals(new Gson().fromJson(pref("country_list"), CountryList.class).getCountries().size(), adapter.getCount());
        // Every adjacent pair must be in order by their text.
        for (int i = 1; i < adapter.getCount(); i++) {
            assertTrue(adapter.getItem(i - 1).toString().compareTo(adapter.getItem(i).toString()) <= 0);
        }

        // Next with nothing chosen shows an error and starts no screen.
        click(activity, "Next");
        assertEquals("Kindly select/type your country name.", input.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        input.setText("Indi");
        // "Indi" must narrow the list to a single entry.
        await(() -> input.getAdapter().getCount() == 1);
        // Completion needs the dropdown shown and a selected row. performCompletion then takes the
        // selected item and the screen saves all four preferences.
        input.showDropDown();
        ShadowLooper.idleMainLooper();
        input.setListSelection(0);
        input.performCompletion();
        // Joined into one string so a single assertion shows all four values.
        assertEquals("India (+91)|India|91|IN", pref("key_country_name_code") + "|" + pref("user_country_name")
                + "|" + pref("user_country_phone_code") + "|" + pref("user_country_code"));

        click(activity, "Next");
        next(activity, HomeActivity.class);
        assertTrue(activity.isFinishing());

        // With extra_finish set, back goes to home and finishes this screen.
        CountrySelectionActivity fromHome = start(CountrySelectionActivity.class, new Intent().putExtra("extra_finish", true));
        fromHome.onBackPressed();
        next(fromHome, HomeActivity.class);
        assertTrue(fromHome.isFinishing());
    }

    @Test
    public void homeNeedsCountryAsksPermissionsInOrderAndOpensScreens() {
        HomeActivity activity = start(HomeActivity.class, null);
        // With no country stored, home redirects to country selection and finishes.
        next(activity, CountrySelectionActivity.class);
        assertTrue(activity.isFinishing());

        ServicePreferences.setSharedPreference(app, "user_country_name", "India");
        activity = start(HomeActivity.class, null);
        assertEquals("India", text(activity.getWindow().getDecorView(), R.id.tvCountryInfo));
        // Each permission is asked alone and in this order. Granting it and delivering the result
        // (request code 100, 0 meaning granted) triggers the next request.
        for (String permission : new String[]{READ_CONTACTS, READ_CALL_LOG, READ_PHONE_STATE, PROCESS_OUTGOING_CALLS}) {
            assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(app).grantPermissions(permission);
            activity.onRequestPermissionsResult(100, new String[]{permission}, new int[]{0});
        }
        // After the last grant, the overlay permission screen opens.
        next(activity, SystemAlertWindowPermissionActivity.class);

        click(activity, "Search Number");
        next(activity, TrackerHomeActivity.class);
        click(activity, "Caller ID Settings");
        next(activity, CallerIdSettingsActivity.class);
        click(activity, "Change Country");
        // Change Country sends extra_finish true, so back on the country screen returns to home.
        assertTrue(next(activity, CountrySelectionActivity.class).getBooleanExtra("extra_finish", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callerIdSwitchesShowDefaultsAndSaveToggles() {
        CallerIdSettingsActivity activity = start(CallerIdSettingsActivity.class, null);
        CompoundButton in = activity.findViewById(R.id.switchIncomingCall), out = activity.findViewById(R.id.switchOutgoingCall);
        // Defaults: incoming on, outgoing off.
        assertTrue(in.isChecked() && !out.isChecked());
        in.performClick();
        out.performClick();
        // Each default passed here is the opposite of the expected value, so the assertions prove
        // the toggles were written.
        assertFalse(ServicePreferences.getBooleanSharedPreference(app, "key_incoming_call", true));
        assertTrue(ServicePreferences.getBooleanSharedPreference(app, "key_outgoing_call", false));
    }

    @Test
    public void contactSuggestionPickStoresFoundRecord() throws Exception {
        device(ContactsContract.AUTHORITY, "display_name, data1",
                "(1, 'Ravi', '9876500000'), (2, 'Asha', '+919811111111'), (3, 'Bob', '5550000')");
        // Code 91 is the country code the suggestion flow uses for these numbers.
        ServicePreferences.setSharedPreference(app, "user_country_phone_code", "91");
        TrackActivity activity = start(TrackActivity.class, null);
        AutoCompleteTextView input = activity.findViewById(R.id.etNumber);
        input.setText("9");
        // One character is below the filter threshold.
        assertFalse(input.enoughToFilter());
        input.setText("98");
        // Waits until the filtered suggestions are in; the second row is Asha.
        await(() -> input.getAdapter().getCount() == 2);

        View row = input.getAdapter().getView(1, null, null);
        assertEquals("Asha", text(row, R.id.tvName));
        // Clicking the card stores a FOUND record with the contact's name and number as given,
        // then opens it.
        row.findViewById(R.id.cardLayout).performClick();
        CallLogCursor r = record(next(activity, SearchResultActivity.class));
        assertEquals("Asha +919811111111 " + ContactSearchService.STATUS_FOUND, r.getName() + " " + r.getNumber() + " " + r.getStatus());
    }
}
