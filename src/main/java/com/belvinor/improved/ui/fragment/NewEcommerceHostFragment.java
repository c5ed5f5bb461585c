/*
 * Shows the e_commerce tab as a plain feature screen; the factory only packs rid, theme, tab and
 * the tablet flag as arguments.
 */
package com.belvinor.improved.ui.fragment;

import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

/**
 * The e_commerce tab.
 */
public class NewEcommerceHostFragment extends PlainFeatureFragment {

    public static NewEcommerceHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewEcommerceHostFragment(), rid, themeInfo, tab, isTabletSize);
    }
}
