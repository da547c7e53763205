/*
 * Builds on `MyLocationActivity` to draw a straight line from the device location to a contact's
 * geocoded location. The contact is loaded from the "extra_id" int extra in `onCreate`. On each
 * location update, the parent first moves the camera and the "You" marker. This class then hides
 * the address card, removes the marker click listener, and adds the polyline plus a contact
 * marker. `getContactLatLng` geocodes the contact's address, or the stored country name when no
 * address is known, and uses (0, 0) if no location is found.
 */
package com.dorrivio.tracker.ui;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dorrivio.tracker.model.ContactModel;
import com.dorrivio.tracker.services.ServicePreferences;
import com.dorrivio.tracker.common.ContactUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.theory.search.mobile.callerid.R;

import java.util.List;
import java.util.Locale;

public class DirectionsActivity extends MyLocationActivity {

    private ContactModel contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent()!=null && getIntent().hasExtra("extra_id")) {
            // Without "extra_id" the contact stays null, and the map falls back to the user's
            // country and the title "Person".
            contact = ContactUtils.loadContact(this, getIntent().getIntExtra("extra_id", 0));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        // The parent shows an address card and sets a marker click listener that reopens it. Both
        // are undone here so that only the route is shown.
        addressCard.setVisibility(View.GONE);
        map.setOnMarkerClickListener(null);
        setupMap();
    }

    private void setupMap() {
        // `getContactLatLng` performs a geocoder lookup on every call, and it is called twice in
        // this method.
        PolylineOptions polyLineOptions = new PolylineOptions()
                .add(currentLatLng, getContactLatLng())
                .width(5f)
                .color(getResources().getColor(R.color.colorPrimary));
        map.addPolyline(polyLineOptions);

        // `currentMarker` has already been created or moved by `super.onLocationChanged` before
        // this runs.
        currentMarker.setTitle("You");
        currentMarker.showInfoWindow();

        MarkerOptions customMarker = new MarkerOptions()
                .position(getContactLatLng())
                .icon(hueToMarkerIcon(getResources().getColor(R.color.colorAccent)))
                .title(contact != null ? contact.getName() : "Person");

        Marker mapMarker = map.addMarker(customMarker);
        mapMarker.showInfoWindow();
    }

    @Override
    public float getZoomLevel() {
        // Overrides the parent's computed zoom of 16 with a wider view of 5, so both ends of the
        // route are more likely to fit.
        return 5f;
    }

    /**
     * Geocodes the contact's address, or the user's country
     * when no address is known.
     */
    protected LatLng getContactLatLng() {
        // Stays at (0, 0) when the lookup returns no results or throws.
        LatLng latLng = new LatLng(0d, 0d);
        String address = null;

        if (contact != null) {
            address = contact.getAddress();
        }

        if (address == null) {
            address = ServicePreferences.getSharedPreference(this, "user_country_name");
        }

        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // Asks for at most one result and takes the first entry when the list is non-empty.
            List<Address> addressList = geocoder.getFromLocationName(address, 1);

            if (addressList != null && addressList.size() > 0) {
                Address location = addressList.get(0);
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("DirectionsActivity", "latlng:" + latLng.toString());
        return latLng;
    }

}
