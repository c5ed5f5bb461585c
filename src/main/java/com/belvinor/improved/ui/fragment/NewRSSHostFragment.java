/*
 * Shows the RSS tab as a list that switches between two modes, marked by mShowsItems. First it
 * lists the tab's feeds, fetched from the service. Tapping a feed downloads that feed's XML, and
 * the title of each item is listed while its link is kept at the same position in mLinks. Tapping
 * an item opens its link in a Chrome custom tab, and Back in item mode returns to the feeds
 * without leaving the tab.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RSS.RetrofitRssService;
import com.belvinor.API.network.RSS.response.Rss;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.http.HttpConnection;
import com.belvinor.improved.ui.adapter.NewCategoryAdapter;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ChromeTabHelper;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The RSS tab: its feeds, then a feed's items, which Back leaves; an item opens its link.
 */
public class NewRSSHostFragment extends NewBaseListFragment {
    /**
     * One adapter is reused for the feed list, so returning from the item mode only hands it
     * mFeeds again.
     */
    private NewCategoryAdapter mFeedAdapter;
    /**
     * Starts empty and is replaced as a whole by the service's reply, so a tap in feed mode reads
     * from the list that is shown.
     */
    private List<Rss> mFeeds = new ArrayList<>();
    /**
     * Kept in step with the item adapter: the link at index i belongs to the row at position i,
     * which is how a tap finds its URL.
     */
    private final List<String> mLinks = new ArrayList<>();
    /**
     * True while a feed's items are shown; it decides what a tap opens and whether Back is
     * consumed.
     */
    private boolean mShowsItems;

    public static NewRSSHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewRSSHostFragment(), rid, themeInfo, tab, isTabletSize);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFeedAdapter = new NewCategoryAdapter(getActivity(), getThemeInfo());
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same listener serves both modes, so the flag, not the adapter, decides
                // whether the position indexes mLinks or mFeeds.
                if (mShowsItems) {
                    new ChromeTabHelper(getContext(), getActivity(), getThemeInfo()).launchCustomChromeTab(mLinks.get(position));
                } else {
                    showFeed(mFeeds.get(position));
                }
            }
        });
        // The empty feed list is shown first so the toolbar and adapter are in place before the
        // reply arrives.
        showFeeds();
        applyTheme(getThemeInfo());
        showLoadingView(true);
        new RetrofitRssService().getFeedsRequest(mRID, getTab().getIndex(), new Callback<List<Rss>>() {
            @Override
            public void onSuccess(List<Rss> feeds) {
                if (isAdded()) {
                    showLoadingView(false);
                    // Only a reply that comes while the fragment is still added replaces the
                    // feeds; the list is then rebuilt with showFeeds.
                    mFeeds = feeds;
                    showFeeds();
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

    private void showFeeds() {
        // The mode is reset and the tab's toolbar is restored, undoing the feed caption set by
        // showFeed.
        mShowsItems = false;
        setupFeatureToolbar(getToolbar());
        mFeedAdapter.setRSSListInfo(mFeeds);
        getListView().setAdapter(mFeedAdapter);
    }

    /**
     * Each feed gets a new, empty adapter, and mLinks is cleared at the same time, so rows and
     * links start out level at zero.
     */
    private void showFeed(Rss feed) {
        mShowsItems = true;
        getToolbar().setHeaderTitle(feed.getCaption());
        final ArrayAdapter<String> items = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        getListView().setAdapter(items);
        mLinks.clear();
        showLoadingView(true);
        // The Handler is created on the thread running showFeed, so the download's result messages
        // reach handleMessage there.
        new HttpConnection(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Both branches check isAdded, so a reply that arrives after the fragment is
                // removed does nothing; any other message code is ignored.
                if (msg.what == HttpConnection.DID_SUCCEED && isAdded()) {
                    showLoadingView(false);
                    parseItems((String) msg.obj, items);
                } else if ((msg.what == HttpConnection.DID_ERROR || msg.what == HttpConnection.NO_NETWORK_CONNECTIVITY) && isAdded()) {
                    showLoadingView(false);
                    showError();
                }
            }
        }, getActivity()).get(feed.getUrl());
    }

    /**
     * Adds the title of each item of the RSS document, keeping its link.
     */
    private void parseItems(String rss, ArrayAdapter<String> items) {
        // An item is listed only when its link is reached, using the title read before it. For
        // example, an item with the title A and the link u adds the row A and puts u in mLinks at
        // the same index. A title or link outside an item, such as the channel's own, is skipped
        // because inItem is false there. Any parse error shows the load error, and rows added
        // before the error stay in the list.
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(rss));
            String title = null;
            boolean inItem = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    inItem = true;
                } else if (event == XmlPullParser.START_TAG && inItem && parser.getName().equals("title")) {
                    title = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && inItem && parser.getName().equals("link")) {
                    // The link and the row are added together, which keeps each row's position
                    // equal to its link's index in mLinks.
                    mLinks.add(parser.nextText());
                    items.add(title);
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                    inItem = false;
                }
            }
        } catch (Exception e) {
            showError();
        }
    }

    private void showError() {
        UIUtils.simpleMessageAlert(getActivity(), getString(R.string.page_load_error));
    }

    @Override
    public boolean onBackPressed() {
        // In feed mode Back is not consumed, so it passes to whatever handles it next; in item
        // mode it returns to the feed list.
        if (!mShowsItems) {
            return false;
        }
        showFeeds();
        return true;
    }
}
