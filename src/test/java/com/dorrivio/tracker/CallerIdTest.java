/*
 * Tests caller-ID in three parts: the broadcast receiver that starts and stops CallerIdService on
 * phone-state changes, the overlay window the service adds with number, name and address, and the
 * screen that asks for the draw-over-apps permission. Each test gets a fresh application with
 * country calling code 1, plus a lookup server built from the directory file whose URL is set as a
 * system property. tearDown stops the server and clears the property so later tests cannot reach a
 * stopped server. Overlays are counted through Robolectric's window-manager shadow.
 */
package com.dorrivio.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrivio.tracker.provider.numberseries.NumberSeriesContract;
import com.dorrivio.tracker.provider.numberseries.NumberSeriesValuesBuilder;
import com.dorrivio.tracker.services.CallReceiver;
import com.dorrivio.tracker.services.CallerIdService;
import com.dorrivio.tracker.services.ServicePreferences;
import com.dorrivio.tracker.ui.SystemAlertWindowPermissionActivity;
import com.theory.search.mobile.callerid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.List;

import lookupserver.LookupServer;

/** Caller-ID overlay, overlay permission screen. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {

    private Application app;
    private LookupServer server;

    @Before
    public void setUp() throws Exception {
        app = TestData.app();
        // Calling code 1 is what turns the ringing number "(212) 555-0101" into the asserted
        // "12125550101": the punctuation is stripped and 1 is prefixed.
        ServicePreferences.setSharedPreference(app, "user_country_phone_code", "1");
        server = LookupServer.start(0, new File("stubs/lookupserver/directory.json"));
        System.setProperty("tracker.api.url", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("tracker.api.url");
    }

    @Test
    public void receiverStartsServiceOnRingingAndStopsItOnIdle() {
        CallReceiver receiver = new CallReceiver();
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "(212) 555-0101");
        receiver.onReceive(app, ringing);
        // Ringing must start exactly CallerIdService, with the normalized number in the
        // extra_number extra.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallerIdService.class.getName(), started.getComponent().getClassName());
        assertEquals("12125550101", started.getStringExtra("extra_number"));

        // An outgoing call must start no service; getNextStartedService returns null when nothing
        // new was started since the last read.
        receiver.onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "2125550101"));
        assertNull(shadowOf(app).getNextStartedService());

        // Going idle must stop the service that ringing started.
        receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertEquals(CallerIdService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void overlayShowsLookedUpNameAndSeriesAddressOnceAndCloses() throws Exception {
        // With overlays allowed, the service draws at once instead of sending the user to the
        // permission screen.
        ShadowSettings.setCanDrawOverlays(true);
        // A number-series row for prefix 212 supplies the address. The assertion below expects
        // "New York", so only the state's leading words reach the address line.
        app.getContentResolver().insert(NumberSeriesContract.CONTENT_URI, new NumberSeriesValuesBuilder()
                .setNumber("212").setState("New York Telecom Circle").setOperator("Op").getValues());
        ServiceController<CallerIdService> controller = start("12125550101");
        assertEquals(1, views().size());
        View overlay = views().get(0);
        assertEquals("Incoming call 12125550101", text(overlay, R.id.tvNumber));
        TextView name = overlay.findViewById(R.id.tvName);
        // The name comes from the lookup server on another thread. The test drains the main looper
        // and sleeps 50 ms up to 100 times, about five seconds in all, until the name is no longer
        // empty.
        for (int i = 0; i < 100 && name.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Alice Walker", name.getText().toString());
        assertEquals("New York", text(overlay, R.id.tvAddress));

        // A second start command while the overlay is up must not add another window, so the count
        // stays at one.
        controller.withIntent(service("12135550102")).startCommand(0, 2);
        assertEquals(1, views().size());
        // Clicking close must make the service stop itself. The window count is checked only after
        // destroy, which must leave no overlay behind.
        overlay.findViewById(R.id.ivClose).performClick();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertEquals(0, views().size());
    }

    @Test
    public void startWithoutNumberShowsNothingAndUnknownNumberShowsNotFound() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ServicePreferences.setSharedPreference(app, "user_country_name", "United States");
        // A start command whose intent has no number must add no window.
        ServiceController<CallerIdService> controller = Robolectric.buildService(CallerIdService.class)
                .create().startCommand(0, 1);
        assertEquals(0, views().size());
        // Per the assertion below, this number has no entry in the directory. The name therefore
        // reads "Not Found!" and the address falls back to the saved country name.
        controller.withIntent(service("13105550000")).startCommand(0, 2);
        View overlay = views().get(0);
        // Waits on the name because the not-found reply also arrives asynchronously.
        ScreensTest.await(() -> text(overlay, R.id.tvName).length() > 0);
        assertEquals("Not Found!|United States", text(overlay, R.id.tvName) + "|" + text(overlay, R.id.tvAddress));
        controller.destroy();
        assertEquals(0, views().size());
    }

    @Test
    public void contactNameShowsAtOnceAndNoPermissionOpensPermissionScreen() {
        // Registering ContactsStub under the contacts authority makes every phone lookup in this
        // test return its one display name.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContactsStub());
        // Overlays are not allowed yet, so the service must open
        // SystemAlertWindowPermissionActivity and add no window. FLAG_ACTIVITY_NEW_TASK is
        // required because a service has no task of its own to start an activity in.
        start("12125550101");
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(SystemAlertWindowPermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue((ask.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, views().size());

        ShadowSettings.setCanDrawOverlays(true);
        // Once overlays are allowed, the device contact's name shows at once without waiting for
        // the server, and the address line is gone.
        start("19995550000");
        View overlay = views().get(0);
        assertEquals("Eve Contact", text(overlay, R.id.tvName));
        assertEquals(View.GONE, overlay.findViewById(R.id.tvAddress).getVisibility());
    }

    @Test
    public void permissionScreenAsksForThisPackageAgainUntilGranted() {
        // setup runs the permission screen through resume. By then it must have asked the overlay
        // settings screen, for this package, with request code 505.
        Activity activity = Robolectric.buildActivity(SystemAlertWindowPermissionActivity.class).setup().get();
        IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(505, ask.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals("package:" + app.getPackageName(), ask.intent.getDataString());

        // A cancelled result while overlays are still not allowed must ask again with the same
        // request code.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals(505, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        ShadowSettings.setCanDrawOverlays(true);
        // Once overlays are allowed, even a cancelled result ends the screen without asking again.
        // This shows the screen checks the setting itself, not the result code.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.isFinishing());
    }

    private Intent service(String number) {
        return new Intent(app, CallerIdService.class).putExtra("extra_number", number);
    }

    private ServiceController<CallerIdService> start(String number) {
        // Creates the service with the number extra and runs one start command with start id 1.
        return Robolectric.buildService(CallerIdService.class, service(number)).create().startCommand(0, 1);
    }

    private List<View> views() {
        // Reads the views that Robolectric records as added to the window manager; the overlay is
        // the only one expected.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Device contacts: every (one-column) phone-lookup query finds "Eve Contact" without a photo. */
    public static class ContactsStub extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor uses the caller's projection as its columns, so the row below has
            // exactly one cell.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a DISPLAY_NAME query gets the name. A PHOTO_URI query gets null, so
            // ContactLookup.getContactPhoto returns null without opening any stream.
            cursor.addRow(new Object[]{PhoneLookup.DISPLAY_NAME.equals(projection[0]) ? "Eve Contact" : null});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
