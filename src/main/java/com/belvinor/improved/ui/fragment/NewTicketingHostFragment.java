/*
 * On first creation, puts the ticket list into ticketing_container through the child fragment
 * manager. The ticket screens push onto that same manager, because a child fragment's
 * getFragmentManager() is its parent's child manager. Back pops that stack, and a new theme is
 * passed down to the child screens.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.R;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

/**
 * The tickets tab: its screens (list, cart, checkout, receipt) in a stack of their own, which Back
 * walks down.
 */
public class NewTicketingHostFragment extends FeatureFragment {

    public static NewTicketingHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewTicketingHostFragment(), rid, themeInfo, tab, isTabletSize);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_ticketing_host, container, false);
        // After a restore, the child manager recreates its screens itself, so adding the list
        // again would stack a second one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.ticketing_container, NewTicketingListFragment.newInstance(
                    mRID, getThemeInfo(), getTab(), isTabletSize(), isTabletSize() ? "tablet" : "mobile")).commit();
        }
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when only the list is left, so the caller handles Back.
        return getChildFragmentManager().popBackStackImmediate();
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof Themeable) {
                ((Themeable) fragment).setTheme(themeInfo);
            }
        }
    }
}
