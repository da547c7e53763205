// Stand-in for Google Play services (Marker): a marker's state (position, title, icon, whether its
// info window is shown); nothing is drawn.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private String title;
    private final BitmapDescriptor icon;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    /**
     * Once shown it stays true, because this stub has no hideInfoWindow.
     */
    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
