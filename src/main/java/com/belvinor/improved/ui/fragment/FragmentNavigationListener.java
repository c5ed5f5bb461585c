package com.belvinor.improved.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * How a feature screen changes what the container shows: its screens on top of the features, the
 * feature at the bottom, and the drawer.
 */
public interface FragmentNavigationListener {

    void toggleDrawer();

    void moveToBottomFragment();

    void addFragmentOnTop(Fragment fragment);

    void replaceFragmentOnTop(Fragment fragment);

    void removeFragmentFromTop(Fragment fragment);

    void replaceFragmentAtBottom(Fragment fragment);

    void removeNFragmentsFromTop(int n);
}
