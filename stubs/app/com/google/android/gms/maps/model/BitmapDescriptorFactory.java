/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (see LatLng).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Unlike Google Maps, works without the maps being initialized.
 */
public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(0, bitmap);
    }
}
