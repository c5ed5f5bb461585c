package com.belvinor.improved.ui.fragment;

import com.belvinor.GlobalVariables;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

/**
 * The screen of a tab of a type the app has no screen for: the plain screen of the current
 * business's tab of that title.
 */
public class DummyFragment extends PlainFeatureFragment {

    public static DummyFragment newInstance(String title) {
        ThemeInfo themeInfo = GlobalVariables.getInstance().getThemeInfo();
        Tab titled = null;
        for (Tab tab : themeInfo.getTabsList()) {
            if (tab.getTitle().equals(title)) {
                titled = tab;
                break;
            }
        }
        return withArguments(new DummyFragment(), GlobalVariables.getInstance().getRestaurantId(), themeInfo, titled, false);
    }
}
