/*
 * Shows the favourites stored in the local cache for this rid, read when the activity is created;
 * nothing is fetched over the network. Rows show each entry as ArrayAdapter renders it with
 * simple_list_item_1, that is, its text form.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;

import com.belvinor.cache.favourites.OrmliteFavoritesCache;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

/**
 * The Favorite tab: what the user marked as favourite in this app.
 */
public class NewFavoriteHostFragment extends NewBaseListFragment {

    public static NewFavoriteHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewFavoriteHostFragment(), rid, themeInfo, tab, isTabletSize);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupFeatureToolbar(getToolbar());
        getListView().setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                new OrmliteFavoritesCache(getContext()).getFavorites(mRID)));
        applyTheme(getThemeInfo());
    }
}
