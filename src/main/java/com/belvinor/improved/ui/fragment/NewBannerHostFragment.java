/*
 * Shows the Banners tab as a plain feature screen; the factory only packs rid, theme, tab and the
 * tablet flag as arguments.
 */
package com.belvinor.improved.ui.fragment;

import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

/**
 * The Banners tab.
 */
public class NewBannerHostFragment extends PlainFeatureFragment {

    public static NewBannerHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewBannerHostFragment(), rid, themeInfo, tab, isTabletSize);
    }
}
