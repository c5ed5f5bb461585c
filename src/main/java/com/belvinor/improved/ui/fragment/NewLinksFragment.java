/*
 * Creates the Links tab's screen, which adds no behaviour of its own to PlainFeatureFragment;
 * newInstance hands the rid, theme, tab and tablet flag to withArguments.
 */
package com.belvinor.improved.ui.fragment;

import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

/**
 * The Links tab.
 */
public class NewLinksFragment extends PlainFeatureFragment {

    public static NewLinksFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewLinksFragment(), rid, themeInfo, tab, isTabletSize);
    }
}
