/*
 * Shows a web page inside a fragment: newInstance stores the URL in the fragment's arguments, and
 * onCreateView builds a WebView that loads it with JavaScript on.
 */
package com.belvinor.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Twitter's tweet page for a share, shown in the app (ShareUtils.ShareListener.twitterShare).
 */
public class TwitterShareFragment extends Fragment {

    /**
     * Keeping the URL in the arguments bundle rather than a field lets a fragment the system
     * recreates load it again.
     */
    static TwitterShareFragment newInstance(String tweetUrl) {
        TwitterShareFragment fragment = new TwitterShareFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", tweetUrl);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of in another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
