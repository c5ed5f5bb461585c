/*
 * Shows the About us tab as a plain feature screen; its factory always passes false as the tablet
 * flag.
 */
package com.belvinor.improved.ui.fragment;

import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

/**
 * The About us tab.
 */
public class NewAboutUsFragment extends PlainFeatureFragment {

    public static NewAboutUsFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab) {
        return withArguments(new NewAboutUsFragment(), rid, themeInfo, tab, false);
    }
}
