// Stand-in for Google Play services (FusedLocationProviderApi): registers with Android's
// LocationManager (GPS, plus network if enabled) and forwards fixes to the given listener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        LocationManager manager = locationManager(client);
        removeLocationUpdates(client, listener);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(listener, forwarder);
        // Only the fastest interval is used; interval and priority are ignored, while Play
        // services uses all three.
        long minTime = request.getFastestInterval();
        Looper looper = Looper.getMainLooper();
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, 0f, forwarder, looper);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (network) {
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, 0f, forwarder, looper);
        }

        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null && network) {
            last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // The last known fix is delivered at once, which Play services does not do.
        if (last != null) {
            listener.onLocationChanged(last);
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = listeners.remove(listener);
        if (forwarder != null) {
            locationManager(client).removeUpdates(forwarder);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
