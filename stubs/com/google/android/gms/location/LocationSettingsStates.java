// Stand-in for Google Play services (LocationSettingsStates): whether Android's location is on.
package com.google.android.gms.location;

public final class LocationSettingsStates {
    private final boolean locationUsable;

    public LocationSettingsStates(boolean locationUsable) {
        this.locationUsable = locationUsable;
    }

    public boolean isLocationUsable() {
        return locationUsable;
    }
}
