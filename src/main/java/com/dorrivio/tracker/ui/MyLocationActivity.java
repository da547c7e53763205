/*
 * Shows a map centered on the device location, with a marker and a card holding the
 * reverse-geocoded address. The calls run in a chain. `onCreate` requests fine location. A grant
 * calls `connectApiClient`, and the connection calls `checkLocationSettings`. A satisfied or
 * accepted settings check calls `setupMap`, and once the map is ready, `enableMyLocation`
 * registers fused location updates. Each `onLocationChanged` then moves the camera, creates or
 * moves the marker, and refreshes the address through an `AsyncTask`. The fields `map`,
 * `currentLatLng`, `currentMarker` and `addressCard` are protected so subclasses can draw on top.
 * `onDestroy` removes updates and disconnects.
 */
package com.dorrivio.tracker.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.phoneutils.crosspromotion.BaseActivity;
import com.theory.search.mobile.callerid.R;

import java.util.List;
import java.util.Locale;

public class MyLocationActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Null until `onMapReady` assigns it. Location updates are requested only after that, so
     * `onLocationChanged` can use it.
     */
    protected GoogleMap map;
    protected LatLng currentLatLng;
    /**
     * Created on the first location fix and moved on later ones.
     */
    protected Marker currentMarker;
    protected CardView addressCard;
    private LocationRequest locationRequest;
    private GoogleApiClient apiClient;
    /**
     * Starts true so that only the first loaded interstitial is shown.
     */
    private boolean interstitialPending = true;
    private SupportMapFragment mapFragment;
    /**
     * Acts as a guard. A non-null value means an address lookup was already started for the
     * current position. It is reset to null whenever the position changes.
     */
    private AsyncTask<Void, Void, String> addressTask;
    private TextView addressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        initBanner();

        // Obtain the SupportMapFragment.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        addressCard = (CardView) findViewById(R.id.cardAddress);
        addressText = (TextView) findViewById(R.id.tvAddress);
        // The result arrives through `onPermissionGranted` or `onPermissionDenied` below.
        requestPermission(100, Manifest.permission.ACCESS_FINE_LOCATION);

    }

    public void onClose(View view) {
        addressCard.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPermissionGranted(int requestCode, String permission) {
        // Checked again because the grant callback may concern another permission. The client is
        // connected only once fine location is actually held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(100, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            connectApiClient();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, String permission) {
        // A denial asks again with the same request code.
        requestPermission(100, permission);
    }

    private LocationRequest createLocationRequest(Context context) {
        LocationRequest locationRequest = new LocationRequest();

        //Set the desired interval for active location updates, in milliseconds.
        locationRequest.setInterval(5 * 60 * 1000L);

        //Explicitly set the fastest interval for location updates, in milliseconds.
        locationRequest.setFastestInterval(150000L);

        //Set the priority of the request
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        return locationRequest;
    }

    /**
     * Connect GoogleApiClient
     * to google services API
     */
    private void connectApiClient() {
        // The request is built before connecting because both the settings check and
        // `requestLocationUpdates` read this field.
        locationRequest = createLocationRequest(this);

        // First, we initialize the GoogleApiClient.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
         /* Now, to get the location */
        checkLocationSettings();
    }

    public void checkLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // `setAlwaysShow(true)` makes the settings resolution dialog always appear when settings
        // need changing.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());

        Log.e("MyLocationActivity", "Start resolution request");
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();

                Log.e("MyLocationActivity", "Status:" + status.getStatusMessage());
                locationSettingsResult.getLocationSettingsStates();
                // Only SUCCESS builds the map; the resolution dialog reports back under request
                // code 1003 to onActivityResult, and other codes leave the map empty.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        setupMap();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the settings resolution dialog.
                            status.startResolutionForResult(MyLocationActivity.this, 1003);

                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    default:

                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user accepted the location settings resolution dialog.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            setupMap();
        }
    }

    private void setupMap() {
        // `getMapAsync` calls back on the main thread. `map` is assigned before `enableMyLocation`
        // uses it.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                // enable my location
                enableMyLocation();
            }
        });
    }

    private void enableMyLocation() {
        // Either fine or coarse permission is enough to proceed.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Updates are delivered to this activity as the `LocationListener`, which means to
            // `onLocationChanged`.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);

            //display other UI controls
            map.setMyLocationEnabled(true);
            map.getUiSettings().setCompassEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(true);

            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setMapToolbarEnabled(true);
            map.getUiSettings().setAllGesturesEnabled(true);

        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        Log.e("MyLocationActivity", "onLocationChanged: HomeLocation is null");
        currentLatLng = toLatLng(location);
        // Zoom comes from `getZoomLevel`, which a subclass may override, as `DirectionsActivity`
        // does with 5.
        CameraPosition position = new CameraPosition.Builder()
                .target(currentLatLng)
                .zoom(getZoomLevel()).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(position));

        if (currentMarker == null) {
            // Returning true from the click handler consumes the click, so the map's default
            // marker behavior does not run.
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    addressCard.setVisibility(View.VISIBLE);
                    updateAddressCard();
                    return true;
                }
            });
            // `hueToMarkerIcon` keeps only the hue of this color.
            int primary = getResources().getColor(R.color.colorPrimary);
            currentMarker = map.addMarker(new MarkerOptions()
                    .position(currentLatLng)
                    .icon(hueToMarkerIcon(primary)));
            // The first fix starts a lookup at once, because `addressTask` is still null.
            updateAddressCard();
        } else {
            // update marker
            currentMarker.setPosition(currentLatLng);
            // allow a new address request
            addressTask = null;
            //display address if none is visible
            if (addressCard.getVisibility() == View.GONE) {
                // A visible card keeps its old text. A new lookup starts only after the user has
                // closed the card.
                updateAddressCard();
            }
        }
    }

    private void updateAddressCard() {
        // While a task exists for the current position, repeated calls, such as marker clicks,
        // start no new lookup.
        if (addressTask == null) {
            addressCard.setVisibility(View.VISIBLE);

            addressTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    // Runs on a background thread and reads `currentLatLng` at the time it runs.
                    return reverseGeocode(voids);
                }

                @Override
                protected void onPostExecute(String address) {
                    showAddress(address);
                }

                protected void showAddress(String address) {
                    // `showAddress` calls the base `onPostExecute` and then sets the card text on
                    // the main thread.
                    super.onPostExecute(address);
                    addressText.setText(address);
                }

                protected String reverseGeocode(Void... voids) {
                    return reverseGeocodeAddress();
                }
            };
            addressTask.execute();


        }
    }

    protected String reverseGeocodeAddress() {
        String address;
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // Asks for at most one result. An empty list makes `get(0)` throw, and the catch then
            // returns "Address not available!", as it does for any geocoder failure.
            List<Address> addresses = geocoder.getFromLocation(currentLatLng.latitude,
                    currentLatLng.longitude, 1);
            String street = addresses.get(0).getAddressLine(0);
            String location = addresses.get(0).getAddressLine(1);
            String city = addresses.get(0).getAddressLine(2);

            StringBuilder builder = new StringBuilder();
            // Empty or null lines are skipped. Each kept line ends with "\n", so the text has a
            // trailing newline, and it is "" when all three lines are empty.
            if (!TextUtils.isEmpty(street)) {
                builder.append(street).append("\n");
            }
            if (!TextUtils.isEmpty(location)) {
                builder.append(location).append("\n");
            }
            if (!TextUtils.isEmpty(city)) {
                builder.append(city).append("\n");
            }
            address = builder.toString();

        } catch (Exception e) {
            e.printStackTrace();
            address = "Address not available!";
        }
        return address;
    }

    public float getZoomLevel() {
        // With radius 500 the scale is 1, and log(1) = 0, so the zoom is 16. A radius of 1000
        // would give scale 2 and zoom 15.
        double radius = 500d;
        double scale = radius / 500;
        // The cast truncates toward zero before the value is widened back to float.
        return (int) (16 - Math.log(scale) / Math.log(2));
    }

    private LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onInterstitialLoaded() {
        // The flag is cleared first, so only one interstitial is shown.
        if (interstitialPending) {
            interstitialPending = false;
            showInterstitial();
        }
    }

    @Override
    protected void onDestroy() {
        // The client is null if permission was never granted; the catch lets super.onDestroy still
        // run. Updates can only be removed while the client is connected.
        try {
            if (apiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public BitmapDescriptor hueToMarkerIcon(int color) {
        float[] hsv = new float[3];
        // `hsv[0]` is the hue in the range 0 to 360. Saturation and value are dropped, so the
        // default pin is tinted by hue only.
        Color.colorToHSV(color, hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }
}
