/*
 * A Button that takes the theme's title font as its typeface when setThemeInfo is called, and
 * keeps the default until then.
 */
package com.belvinor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.belvinor.model.ThemeInfo;

/**
 * A button in the theme's title font.
 */
public class MCIconButton extends Button {

    public MCIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThemeInfo(ThemeInfo themeInfo) {
        setTypeface(themeInfo.getTitleFontTypeface());
    }
}
