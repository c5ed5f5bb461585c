package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;

import com.belvinor.improved.util.NewLaunchScreen;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

/**
 * Base of the screens of a tab. It takes its business, theme, tab and size from the arguments
 * "rid", "themeInfo", "featureTab" (none for the freestyle home) and "isTabletSize", and navigates
 * through the nearest parent that can (the container, or a feature that hosts screens of its own).
 */
public abstract class FeatureFragment extends Fragment implements Themeable, BackPressable {
    protected String mRID;
    protected FragmentNavigationListener mFragmentNavigationListener;
    private ThemeInfo mThemeInfo;
    private Tab mTab;
    private boolean mIsTabletSize;

    /**
     * Gives fragment the arguments of a tab's screen.
     */
    protected static <T extends Fragment> T withArguments(T fragment, String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mFragmentNavigationListener = findParent(FragmentNavigationListener.class);
    }

    /**
     * @return the nearest fragment up the hierarchy that is a type, or null
     */
    protected <T> T findParent(Class<T> type) {
        Fragment parent = getParentFragment();
        while (parent != null && !type.isInstance(parent)) {
            parent = parent.getParentFragment();
        }
        return type.cast(parent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentNavigationListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        mRID = arguments.getString("rid");
        mThemeInfo = arguments.getParcelable("themeInfo");
        mTab = arguments.getParcelable("featureTab");
        mIsTabletSize = arguments.getBoolean("isTabletSize");
    }

    /**
     * Styles the screen's views with the theme.
     */
    protected abstract void applyTheme(ThemeInfo themeInfo);

    @Override
    public void setTheme(ThemeInfo themeInfo) {
        mThemeInfo = themeInfo;
        if (getView() != null) {
            applyTheme(themeInfo);
        }
    }

    /**
     * A screen on top of the container closes on Back; for the others the container decides.
     */
    @Override
    public boolean onBackPressed() {
        return getId() == R.id.top_fragment_container && getFragmentManager().popBackStackImmediate();
    }

    public ThemeInfo getThemeInfo() {
        return mThemeInfo;
    }

    public Tab getTab() {
        return mTab;
    }

    public boolean isTabletSize() {
        return mIsTabletSize;
    }

    /**
     * @return the device's last known place, or null when it knows none or may not tell
     */
    protected Location getLocation() {
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }

    /**
     * The fragment up the hierarchy that opens tabs for the link router (the container).
     */
    protected NewLaunchScreen.LaunchScreenListener getLaunchScreenListener() {
        return findParent(NewLaunchScreen.LaunchScreenListener.class);
    }

    /**
     * The toolbar of a tab's first screen: the tab's title, and the button to the drawer, or to
     * the home of a freestyle app.
     */
    protected void setupFeatureToolbar(NewALCToolbar toolbar) {
        toolbar.setHeaderTitle(getTab().getTitle());
        final boolean freestyle = getThemeInfo().isLayoutFreestyle();
        toolbar.setNavigationIcon(freestyle ? R.drawable.btn_freestyle_home_new : R.drawable.btn_left_slider_new);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (freestyle && getParentFragment() instanceof ContainerFragment) {
                    ((ContainerFragment) getParentFragment()).navigationBtnOnClick();
                } else {
                    toggleNavigationDrawer();
                }
            }
        });
    }

    public void addFragmentToTopContainer(Fragment fragment) {
        mFragmentNavigationListener.addFragmentOnTop(fragment);
    }

    public void replaceFragmentOnTopContainer(Fragment fragment) {
        mFragmentNavigationListener.replaceFragmentOnTop(fragment);
    }

    public void removeFragmentFromTopContainer(Fragment fragment) {
        mFragmentNavigationListener.removeFragmentFromTop(fragment);
    }

    public void moveToBottomFragmentContainer() {
        mFragmentNavigationListener.moveToBottomFragment();
    }

    public void toggleNavigationDrawer() {
        mFragmentNavigationListener.toggleDrawer();
    }
}
