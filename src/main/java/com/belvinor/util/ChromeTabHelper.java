/*
 * Opens web pages in a Chrome custom tab whose toolbar uses the theme's header background colour.
 * The first constructor only stores its arguments. The second also asks the Mobile Website service
 * for the tab's address and opens it on success, or shows an error toast on failure.
 * launchCustomChromeTab can also be called directly with a known URL.
 */
package com.belvinor.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.mobile_website.MobileWebsiteAPI;
import com.belvinor.API.network.mobile_website.RetrofitMobileWebsiteService;
import com.belvinor.API.network.mobile_website.response.MobileWebsiteResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.PuttiService;

/**
 * Opens web pages in a custom tab coloured like the app's header.
 */
public class ChromeTabHelper {
    private final Context mContext;
    private final Activity mActivity;
    private final ThemeInfo mThemeInfo;

    public ChromeTabHelper(Context context, Activity activity, ThemeInfo themeInfo) {
        mContext = context;
        mActivity = activity;
        mThemeInfo = themeInfo;
    }

    /**
     * Opens a Mobile Website tab's site, once the server has said which it is.
     */
    public ChromeTabHelper(Context context, Activity activity, ThemeInfo themeInfo, Tab tab) {
        this(context, activity, themeInfo);
        // The request path is filled in with getRID() and the tab's index, then made absolute by
        // PuttiService.
        String url = PuttiService.getCompleteURL(String.format(MobileWebsiteAPI.PATH, themeInfo.getRID(), tab.getIndex()));
        new RetrofitMobileWebsiteService().getMobileWebsiteRequest(url, new Callback<MobileWebsiteResponse>() {
            @Override
            public void onSuccess(MobileWebsiteResponse mobileWebsiteResponse) {
                launchCustomChromeTab(mobileWebsiteResponse.getUrl());
            }

            @Override
            public void onFailure(PuttiException exception) {
                // A duration of 0 is Toast.LENGTH_SHORT.
                PuttiExceptionHandler.showErrorToast(mContext, exception, 0);
            }
        });
    }

    public void launchCustomChromeTab(String url) {
        // A header colour that getColorInt cannot parse gives a black toolbar.
        new CustomTabsIntent.Builder().setToolbarColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()))
                .build().launchUrl(mActivity, Uri.parse(url));
    }
}
