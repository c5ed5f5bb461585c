package com.belvinor.improved.ui.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

/**
 * The feature screens' toolbar, in the theme's header colours.
 */
public class NewALCToolbar extends Toolbar {
    /** The item setToolbarRightButton1 adds. */
    public static final int RIGHT_BUTTON_1 = 1;

    public NewALCToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThemeInfo(ThemeInfo themeInfo) {
        setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
        setTitleTextColor(ALCUtils.getColorInt(themeInfo.getHeaderColor()));
    }

    /**
     * Shows the theme's header behind the title.
     */
    public void showHeaderImage(ThemeInfo themeInfo) {
        setThemeInfo(themeInfo);
    }

    public void setHeaderTitle(String title) {
        setTitle(title);
    }

    /**
     * Shows one action button (item RIGHT_BUTTON_1), replacing the one shown before, and makes
     * listener the toolbar's item listener. The button shows its title, which a phone's toolbar
     * leaves out beside an icon, so the icon is not set.
     */
    public void setToolbarRightButton1(int iconResId, String title, OnMenuItemClickListener listener) {
        MenuItem item = getMenu().findItem(RIGHT_BUTTON_1);
        if (item == null) {
            item = getMenu().add(Menu.NONE, RIGHT_BUTTON_1, Menu.NONE, title);
        }
        item.setTitle(title).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        setOnMenuItemClickListener(listener);
    }
}
