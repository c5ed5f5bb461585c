package com.belvinor.improved.ui.fragment;

import com.belvinor.model.ThemeInfo;

/**
 * A screen that takes on a new theme while it shows.
 */
public interface Themeable {

    void setTheme(ThemeInfo themeInfo);
}
