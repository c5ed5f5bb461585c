/*
 * Stand-in for Google Maps' CameraPosition (see LatLng): where the map looks.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLngBounds bounds;

    public CameraPosition(LatLngBounds bounds) {
        this.bounds = bounds;
    }
}
