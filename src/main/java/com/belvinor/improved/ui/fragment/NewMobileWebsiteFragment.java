/*
 * Shows the Mobile Website tab by asking the server which site belongs to this tab and then
 * loading that address into the web view that NewBaseWebViewFragment provides. The toolbar and
 * theme are set each time the activity is created. The request is sent only on a first creation,
 * because a saved state means the screen is being rebuilt. A failed request hides the loading view
 * and shows an error toast.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.mobile_website.MobileWebsiteAPI;
import com.belvinor.API.network.mobile_website.MobileWebsiteService;
import com.belvinor.API.network.mobile_website.RetrofitMobileWebsiteService;
import com.belvinor.API.network.mobile_website.response.MobileWebsiteResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.PuttiService;
import com.belvinor.util.PuttiExceptionHandler;

/**
 * The Mobile Website tab in the app: the site the server names for the tab, in the web view.
 */
public class NewMobileWebsiteFragment extends NewBaseWebViewFragment {

    public static NewMobileWebsiteFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewMobileWebsiteFragment(), rid, themeInfo, tab, isTabletSize);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupFeatureToolbar(getToolbar());
        applyTheme(getThemeInfo());
        // When the fragment is re-created from a saved state, no new request is sent; only a first
        // creation fetches the address.
        if (savedInstanceState != null) {
            return;
        }
        showLoadingView(true);
        MobileWebsiteService service = new RetrofitMobileWebsiteService();
        // The API path is filled with the rid and then the tab's index, in that order, before it
        // is made into a full URL.
        String url = PuttiService.getCompleteURL(String.format(MobileWebsiteAPI.PATH, mRID, getTab().getIndex()));
        service.getMobileWebsiteRequest(url, new Callback<MobileWebsiteResponse>() {
            @Override
            public void onSuccess(MobileWebsiteResponse mobileWebsiteResponse) {
                // The reply can arrive after the fragment has been removed; isAdded stops the web
                // view or context being used then.
                if (isAdded()) {
                    loadWebViewWithURL(mobileWebsiteResponse.getUrl());
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                if (isAdded()) {
                    showLoadingView(false);
                    PuttiExceptionHandler.showErrorToast(getContext(), exception, 0);
                }
            }
        });
    }
}
