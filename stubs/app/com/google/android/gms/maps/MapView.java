/*
 * Stand-in for Google Maps' MapView (see model.LatLng): a plain area that shows each marker as
 * its title, placed by its position within the camera's bounds; tapping one is a marker click.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

/**
 * Unlike Google Maps' MapView, which draws map tiles and needs its lifecycle calls forwarded, this
 * stub draws no map, its lifecycle methods do nothing, and each marker is a red TextView of its
 * title, its icon unused, placed in proportion to its position within the camera's bounds.
 */
public class MapView extends FrameLayout {
    private final GoogleMap mMap = new GoogleMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
    }

    public GoogleMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    void addMarker(final Marker marker) {
        TextView view = new TextView(getContext());
        view.setText(marker.getTitle());
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
        view.setTag(marker);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap.mMarkerClickListener != null) {
                    mMap.mMarkerClickListener.onMarkerClick(marker);
                }
            }
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The camera settles first (a listener may move it), so markers are placed as it ends.
        mMap.onCameraChange();
        LatLngBounds bounds = mMap.mCamera.bounds;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Marker marker = (Marker) child.getTag();
            double x = 0.5, y = 0.5;
            if (bounds != null) {
                double width = bounds.northeast.longitude - bounds.southwest.longitude;
                double height = bounds.northeast.latitude - bounds.southwest.latitude;
                x = width == 0 ? 0.5 : (marker.getPosition().longitude - bounds.southwest.longitude) / width;
                y = height == 0 ? 0.5 : (bounds.northeast.latitude - marker.getPosition().latitude) / height;
            }
            int childLeft = (int) (x * (getWidth() - child.getMeasuredWidth()));
            int childTop = (int) (y * (getHeight() - child.getMeasuredHeight()));
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }
}
