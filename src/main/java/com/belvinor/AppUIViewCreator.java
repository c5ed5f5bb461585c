package com.belvinor;

import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

public class AppUIViewCreator {

    /**
     * @return the theme's tab of that type (ignoring case) and index, or null
     */
    public static Tab getRequiredTab(ThemeInfo themeInfo, String type, int index) {
        for (Tab tab : themeInfo.getTabsList()) {
            if (tab.getType().equalsIgnoreCase(type) && tab.getIndex() == index) {
                return tab;
            }
        }
        return null;
    }
}
