/*
 * Stand-in for Google Maps' GoogleMap (see model.LatLng): keeps the markers and the camera of a
 * stand-in MapView, which shows them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final MapView mView;
    OnMarkerClickListener mMarkerClickListener;
    private OnCameraChangeListener mCameraChangeListener;
    CameraPosition mCamera = new CameraPosition(null);

    GoogleMap(MapView view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mView.addMarker(marker);
        return marker;
    }

    public void clear() {
        mView.removeAllViews();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    /**
     * The stand-in shows no own position.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * The listener hears the next camera change, the first one included.
     */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
        mView.requestLayout();
    }

    public void animateCamera(CameraUpdate update) {
        mCamera = new CameraPosition(update.bounds);
        mView.requestLayout();
    }

    void onCameraChange() {
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(mCamera);
        }
    }
}
