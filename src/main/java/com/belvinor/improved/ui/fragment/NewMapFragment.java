/*
 * Shows one event's location as a marker on a Google map, with the event's title in the toolbar
 * and its address in a text view below. newInstance stores the event in the arguments, and
 * onCreateView reads it back to build every part of the screen. The MapView is kept in a field
 * because the map library needs the fragment's resume, pause and destroy calls passed on to it.
 * The back arrow removes this fragment from the top container, which is where it is expected to be
 * shown.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.API.network.event.response.EventResponse;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * An event's place on the map, with its address.
 */
public class NewMapFragment extends FeatureFragment {
    private MapView mMapView;
    private NewALCToolbar mToolbar;

    /**
     * Unlike the tab screens, this one takes no tab or tablet flag, only the rid, the theme and
     * the event, stored under the keys "rid", "themeInfo" and "event".
     */
    public static NewMapFragment newInstance(String rid, ThemeInfo themeInfo, EventResponse event) {
        NewMapFragment fragment = new NewMapFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("event", event);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_map, container, false);
        EventResponse event = getArguments().getParcelable("event");
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        mToolbar.setHeaderTitle(event.getTitle());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentFromTopContainer(NewMapFragment.this);
            }
        });
        ((TextView) view.findViewById(R.id.address)).setText(event.getAddress());
        mMapView = (MapView) view.findViewById(R.id.map_view);
        // The MapView must get onCreate before the map is read from it or drawn, so this comes
        // before getMap and before the marker is added.
        mMapView.onCreate(savedInstanceState);
        LatLng place = new LatLng(event.getLatitude(), event.getLongitude());
        GoogleMap map = mMapView.getMap();
        map.addMarker(new MarkerOptions().position(place).title(event.getTitle()));
        // A bounds built from the single place, with 50 pixels of padding, moves the camera so the
        // marker is in view.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(place).build(), 50));
        // mToolbar is assigned above, so the theme can be applied to it here.
        applyTheme(getThemeInfo());
        return view;
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view's onResume runs after the fragment's own, and onPause below runs before the
        // fragment's, so the map is active only while the fragment is.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
