/*
 * Builds a plain feature screen whose business, theme, tab and tablet flag travel as fragment
 * arguments, which FeatureFragment reads back in onCreate.
 */
package com.belvinor.improved.ui.fragment;

import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

/**
 * The Menu and Directory tabs.
 */
public class NewMenuHostFragment extends PlainFeatureFragment {

    public static NewMenuHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        // Arguments, unlike constructor fields, survive when Android recreates the fragment, so
        // the screen keeps its tab.
        return withArguments(new NewMenuHostFragment(), rid, themeInfo, tab, isTabletSize);
    }
}
