/*
 * Creates the Location tab's screen, which adds no behaviour of its own to PlainFeatureFragment;
 * newInstance hands the rid, theme, tab and tablet flag to withArguments.
 */
package com.belvinor.improved.ui.fragment;

import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

/**
 * The Location tab.
 */
public class NewLocationHostFragment extends PlainFeatureFragment {

    public static NewLocationHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewLocationHostFragment(), rid, themeInfo, tab, isTabletSize);
    }
}
