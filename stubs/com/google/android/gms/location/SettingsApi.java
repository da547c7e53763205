// Stand-in for Google Play services (SettingsApi): reports SUCCESS when Android's location
// (GPS or network provider) is on, otherwise RESOLUTION_REQUIRED.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
            LocationSettingsRequest request) {
        LocationManager manager =
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean usable = manager != null
                && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        Status status = usable
                ? new Status(LocationSettingsStatusCodes.SUCCESS, "Location is on")
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off");
        // The result is ready at once, so a callback set on it runs synchronously, unlike Play
        // services.
        return new PendingResult<LocationSettingsResult>(
                new LocationSettingsResult(status, new LocationSettingsStates()));
    }
}
