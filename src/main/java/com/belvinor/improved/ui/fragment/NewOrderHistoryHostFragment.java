/*
 * Creates the Order History tab's screen, which adds no behaviour of its own to
 * PlainFeatureFragment; newInstance hands the rid, theme, tab and tablet flag to withArguments.
 */
package com.belvinor.improved.ui.fragment;

import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

/**
 * The Order History tab.
 */
public class NewOrderHistoryHostFragment extends PlainFeatureFragment {

    public static NewOrderHistoryHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewOrderHistoryHostFragment(), rid, themeInfo, tab, isTabletSize);
    }
}
