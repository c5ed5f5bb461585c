/*
 * Loads the payment page from the arguments once, on first creation, in a web view whose client
 * checks every navigation. A URL that starts with the success or failure URL ends the payment: the
 * result is broadcast locally and the screen removes itself. Any other URL loads normally.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;

/**
 * A payment provider's web page (PayPal Express). When it ends on the success or the failure page,
 * the checkout hears of it (local broadcast "paypal_ticketing": "result" 1 with the
 * "transaction_id", or 0) and this screen closes.
 */
public class NewWebPaymentFragment extends NewBaseWebViewFragment {

    public static NewWebPaymentFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize,
                                                    String url, String successUrl, String failUrl, boolean hasToolbar) {
        NewWebPaymentFragment fragment = withArguments(new NewWebPaymentFragment(), rid, themeInfo, tab, isTabletSize);
        fragment.getArguments().putString("url", url);
        fragment.getArguments().putString("successUrl", successUrl);
        fragment.getArguments().putString("failUrl", failUrl);
        fragment.getArguments().putBoolean("hasToolbar", hasToolbar);
        return fragment;
    }

    @Override
    public boolean hasToolbar() {
        return getArguments().getBoolean("hasToolbar");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getWebView().setWebViewClient(new PaymentWebViewClient());
        applyTheme(getThemeInfo());
        if (savedInstanceState == null) {
            loadWebViewWithURL(getArguments().getString("url"));
        }
    }

    private class PaymentWebViewClient extends DetailWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Prefix matching, so the success URL with a query string after it still counts.
            boolean success = url.startsWith(getArguments().getString("successUrl"));
            if (!success && !url.startsWith(getArguments().getString("failUrl"))) {
                // Returning false lets the web view load the page as usual.
                return false;
            }
            Intent result = new Intent("paypal_ticketing").putExtra("result", success ? 1 : 0);
            if (success) {
                // Taken from the success URL's query; null if the URL has no transaction_id.
                result.putExtra("transaction_id", Uri.parse(url).getQueryParameter("transaction_id"));
            }
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(result);
            removeFragmentFromTopContainer(NewWebPaymentFragment.this);
            // Returning true stops the web view from loading the success or failure page.
            return true;
        }
    }
}
