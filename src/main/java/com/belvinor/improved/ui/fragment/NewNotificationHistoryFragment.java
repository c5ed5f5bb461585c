/*
 * Lists the push messages sent for this rid, each shown with its date, in the list that
 * NewBaseListFragment provides. An empty adapter is attached at once, and the service's reply
 * fills it. The loading view stays up until that reply or a failure arrives. The request is sent
 * on every creation, including one from saved state, because the adapter starts empty each time.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.notification_history.NotificationHistoryService;
import com.belvinor.API.network.notification_history.RetrofitNotificationHistoryService;
import com.belvinor.API.network.notification_history.response.NotificationInfo;
import com.belvinor.error.PuttiException;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.PuttiExceptionHandler;

import java.util.ArrayList;

/**
 * The Notification tab: the push messages the business has sent, with their dates.
 */
public class NewNotificationHistoryFragment extends NewBaseListFragment {

    public static NewNotificationHistoryFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewNotificationHistoryFragment(), rid, themeInfo, tab, isTabletSize);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupFeatureToolbar(getToolbar());
        // The adapter starts empty and is final so the callback below can fill it; adding to it
        // updates the list that is already shown.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        getListView().setAdapter(adapter);
        applyTheme(getThemeInfo());
        showLoadingView(true);
        NotificationHistoryService service = new RetrofitNotificationHistoryService();
        // Only the rid identifies what to fetch; the tab is not used, so every Notification tab of
        // the app shows the same list.
        service.getNotificationHistoryRequest(mRID, new Callback<NotificationInfo>() {
            @Override
            public void onSuccess(NotificationInfo notificationInfo) {
                // The guard keeps a late reply from touching views or the context of a fragment
                // that has been removed.
                if (isAdded()) {
                    showLoadingView(false);
                    for (NotificationInfo.Notification notification : notificationInfo.getNotifications()) {
                        // Each row is one string with a line break, so a message "Open late" shows
                        // with its date on the line below it in the single text view of
                        // simple_list_item_1.
                        adapter.add(notification.getMessage() + "\n" + notification.getDate());
                    }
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
