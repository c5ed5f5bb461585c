/*
 * Shows the Coupon tab as a plain feature screen; the factory only packs rid, theme, tab and the
 * tablet flag as arguments.
 */
package com.belvinor.improved.ui.fragment;

import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

/**
 * The Coupon tab.
 */
public class NewCouponsFragment extends PlainFeatureFragment {

    public static NewCouponsFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewCouponsFragment(), rid, themeInfo, tab, isTabletSize);
    }
}
