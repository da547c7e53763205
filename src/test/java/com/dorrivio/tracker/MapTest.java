/*
 * Robolectric tests for the my-location and directions screens. Geocoder is replaced by the Geo
 * shadow, whose static fields give each test a fixed address list and record the last name looked
 * up. setUp resets those fields, makes AsyncTasks run inline, grants fine location and gives GPS a
 * last known fix at 12.5, 77.25. Each test builds an activity, gets its GoogleMap through map(),
 * and checks markers, camera, polylines and the address card.
 */
package com.dorrivio.tracker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.*;
import android.view.View;
import android.widget.TextView;

import com.dorrivio.tracker.provider.callrecord.CallRecordInserter;
import com.dorrivio.tracker.ui.DirectionsActivity;
import com.dorrivio.tracker.ui.MyLocationActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.*;
import com.theory.search.mobile.callerid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.*;

/** My location, directions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.Geo.class)
public class MapTest {

    /** The app makes its own Geocoder; Robolectric's keeps results per instance. */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Returned by both lookups regardless of their arguments. setUp empties it, so the empty
         * list is the no-result case.
         */
        static List<Address> found;
        /**
         * The last name passed to getFromLocationName; stays null until a name lookup happens.
         */
        static String asked;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return found;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Lets the directions test confirm which record field was geocoded.
            asked = name;
            return found;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = TestData.app();
        // Both fields are static, so they are reset here to keep one test's addresses out of the
        // next.
        Geo.found = new ArrayList<>();
        Geo.asked = null;
        // Runs AsyncTasks on the calling thread, so geocoding finishes before the test reads the
        // screen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.5);
        here.setLongitude(77.25);
        // Both screens take the user's position from this fix, which is why 12.5, 77.25 recur in
        // the assertions.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static Address address(double lat, double lng, String... lines) {
        Address a = new Address(Locale.US);
        a.setLatitude(lat);
        a.setLongitude(lng);
        // Lines go into indices 0 to n-1. The first test passes an empty middle line to show it is
        // skipped.
        for (int i = 0; i < lines.length; i++) a.setAddressLine(i, lines[i]);
        return a;
    }

    private static GoogleMap map(MyLocationActivity activity) {
        // Runs pending main-thread work first, so the map and any loaded data are in place.
        ShadowLooper.idleMainLooper();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        // This is read straight after getMapAsync, so the callback must have run during that call;
        // otherwise null comes back.
        return map[0];
    }

    private static void assertAt(double lat, double lng, LatLng p) {
        // A tolerance of 1e-6 absorbs floating-point drift in the coordinates.
        assertEquals(lat, p.latitude, 1e-6);
        assertEquals(lng, p.longitude, 1e-6);
    }

    @Test
    public void myLocationShowsMarkerCameraAndAddressCard() {
        Geo.found.add(address(12.5, 77.25, "1 Main St", "", "Springfield"));
        MyLocationActivity activity = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        GoogleMap map = map(activity);
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertAt(12.5, 77.25, marker.getPosition());
        // The marker colour must be within one degree of hue 231.
        assertEquals(231f, marker.getIcon().getHue(), 1f);
        assertAt(12.5, 77.25, map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        View card = activity.findViewById(R.id.cardAddress);
        TextView text = activity.findViewById(R.id.tvAddress);
        assertEquals(View.VISIBLE, card.getVisibility());
        // From "1 Main St", "", "Springfield", the empty line is dropped and each kept line ends
        // with a newline.
        assertEquals("1 Main St\nSpringfield\n", text.getText().toString());

        // onClose accepts a null view and hides the card. Clicking the marker must report the
        // click as handled and show the card again.
        activity.onClose(null);
        assertEquals(View.GONE, card.getVisibility());
        assertTrue(map.clickMarker(marker));
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    @Test
    public void acceptedLocationSettingsDialogShowsMap() {
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // With both providers off, the screen must ask for the location settings resolution before
        // showing anything.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MyLocationActivity activity = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent resolution = shadowOf(activity).getNextStartedActivityForResult().intent;
        // GPS is enabled before RESULT_OK is delivered, so the screen finds a provider when it
        // retries.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(activity).receiveResult(resolution, Activity.RESULT_OK, null);
        assertEquals(1, map(activity).getMarkers().size());
    }

    @Test
    public void noGeocoderResultShowsFallbackText() {
        MyLocationActivity activity = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Geo.found is empty in this test, so the card shows the fallback text.
        assertEquals("Address not available!",
                ((TextView) activity.findViewById(R.id.tvAddress)).getText().toString());
    }

    @Test
    public void directionsDrawsLineFromUserToGeocodedRecord() {
        Geo.found.add(address(28.6, 77.2, "Delhi"));
        // The record's address field "Delhi" is what should be geocoded; Geo.asked checks that
        // below.
        long id = Long.parseLong(new CallRecordInserter().setName("Alice").setNumber("+919876543210")
                .setAddress("Delhi").setStatus(2).insert(app).getLastPathSegment());
        // Passed as an int extra.
        Intent intent = new Intent(app, DirectionsActivity.class).putExtra("extra_id", (int) id);
        DirectionsActivity activity = Robolectric.buildActivity(DirectionsActivity.class, intent).setup().get();
        GoogleMap map = map(activity);
        assertEquals("Delhi", Geo.asked);
        assertEquals(1, map.getPolylines().size());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        // The line runs from the user's GPS fix to the geocoded record position, in that order.
        assertAt(12.5, 77.25, line.get(0));
        assertAt(28.6, 77.2, line.get(1));
        assertEquals(2, map.getMarkers().size());
        // The user marker is added before the record marker, whose title is the record's name.
        assertEquals("You", map.getMarkers().get(0).getTitle());
        assertEquals("Alice", map.getMarkers().get(1).getTitle());
        assertAt(28.6, 77.2, map.getMarkers().get(1).getPosition());
        // Directions zooms out to 5 and leaves the address card hidden.
        assertEquals(5f, map.getCameraPosition().zoom, 0f);
        assertEquals(View.GONE, activity.findViewById(R.id.cardAddress).getVisibility());
    }
}
