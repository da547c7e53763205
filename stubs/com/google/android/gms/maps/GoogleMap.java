// Stand-in for Google Play services (GoogleMap): keeps the camera, markers, polylines and settings
// it is given; nothing is drawn. clickMarker lets tests simulate a marker tap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private boolean myLocationEnabled;
    private CameraPosition cameraPosition;
    private OnMarkerClickListener markerClickListener;

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The camera moves at once, with no animation.
     */
    public void animateCamera(CameraUpdate update) {
        this.cameraPosition = update.getCameraPosition();
    }

    /**
     * Null until animateCamera runs, while Play services always has a position.
     */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /**
     * Without a listener nothing happens, while a real tap would centre the map and show the info
     * window.
     */
    public boolean clickMarker(Marker marker) {
        if (markerClickListener == null) {
            return false;
        }
        return markerClickListener.onMarkerClick(marker);
    }
}
