/*
 * Builds a tab's plain screen from fragment_plain_feature. onCreateView finds the toolbar and
 * title and fills the title from the tab, then onViewCreated paints both views and the page
 * background with the current theme. applyTheme reads the views that onCreateView stored, so it
 * works only once that has run.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

/**
 * A tab's plain screen: the themed toolbar and the tab's title.
 */
public abstract class PlainFeatureFragment extends FeatureFragment {
    private NewALCToolbar mToolbar;
    private TextView mTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plain_feature, container, false);
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        setupFeatureToolbar(mToolbar);
        mTitle = (TextView) view.findViewById(R.id.feature_title);
        mTitle.setText(getTab().getTitle());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The theme is applied here rather than in onCreateView because applyTheme colours
        // getView(), which stays null until onCreateView has returned.
        applyTheme(getThemeInfo());
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
        getView().setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        mTitle.setTextColor(ALCUtils.getColorInt(themeInfo.getTitleFontColor()));
        mTitle.setTypeface(themeInfo.getTitleFontTypeface());
    }
}
