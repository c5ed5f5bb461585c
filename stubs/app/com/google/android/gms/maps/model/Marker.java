/*
 * Stand-in for Google Maps' Marker (see LatLng): a placed marker, which the stand-in MapView
 * shows as a view.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions mOptions;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.position;
    }

    public String getTitle() {
        return mOptions.title;
    }

    public BitmapDescriptor getIcon() {
        return mOptions.icon;
    }
}
