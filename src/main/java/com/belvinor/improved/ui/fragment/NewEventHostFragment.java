/*
 * Lists a tab's events by title, loaded once from the event service when the activity is created.
 * mEvents keeps the full responses in the same order as the adapter's titles, so a tapped row's
 * position picks the event handed to NewEventDetailFragment. That detail screen is added to the
 * top container over this list.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.event.EventService;
import com.belvinor.API.network.event.RetrofitEventService;
import com.belvinor.API.network.event.response.EventResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.PuttiExceptionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The Event tab: its events by title; a tap opens the event's page on top.
 */
public class NewEventHostFragment extends NewBaseListFragment {
    /**
     * Same order as the adapter's rows, since both are filled in one loop.
     */
    private final List<EventResponse> mEvents = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public static NewEventHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewEventHostFragment(), rid, themeInfo, tab, isTabletSize);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar is set up as a feature toolbar before the theme colours it.
        setupFeatureToolbar(getToolbar());
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        getListView().setAdapter(mAdapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mEvents directly; the detail screen receives the same
                // rid, theme, tab and tablet flag as this list.
                addFragmentToTopContainer(NewEventDetailFragment.newInstance(mRID, getThemeInfo(), getTab(),
                        mEvents.get(position), isTabletSize()));
            }
        });
        applyTheme(getThemeInfo());
        showLoadingView(true);
        EventService eventService = new RetrofitEventService();
        eventService.getEventListRequest(mRID, getTab().getIndex(), new Callback<List<EventResponse>>() {
            @Override
            public void onSuccess(List<EventResponse> events) {
                // Replies after detach are dropped, leaving the list as it was.
                if (isAdded()) {
                    showLoadingView(false);
                    mEvents.addAll(events);
                    for (EventResponse event : events) {
                        mAdapter.add(event.getTitle());
                    }
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                // On failure the spinner stops and the list stays empty.
                if (isAdded()) {
                    showLoadingView(false);
                    PuttiExceptionHandler.showErrorToast(getContext(), exception, 0);
                }
            }
        });
    }
}
