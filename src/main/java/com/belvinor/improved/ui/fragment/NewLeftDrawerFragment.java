/*
 * Builds a left navigation drawer: a list of tabs taken from a ThemeInfo, plus a footer with
 * version text, an upgrade or powered-by link, a share button and an optional logout button.
 * newInstance packs the RID, theme, logout flag and container flag into arguments, which onCreate
 * reads back. onCreateView builds the header and footer, and onActivityCreated fills the list
 * adapter, which getLeftMenuListAdapter creates on first use. Row taps update the selected tab and
 * go to a registered listener, and a local "favourites_refresh" broadcast recounts favourites and
 * redraws the list. Holding the share button for three seconds flips a stored debug preference
 * through a Timer instead of sharing.
 */
package com.belvinor.improved.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.AppUIViewCreator;
import com.belvinor.R;
import com.belvinor.cache.favourites.FavoritesCache;
import com.belvinor.cache.favourites.OrmliteFavoritesCache;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.adapter.NewCategoryAdapter;
import com.belvinor.improved.util.NewALCUtils;
import com.belvinor.model.ShareData;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.AzureNotificationService;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ShareUtils.ShareListener so that ShareUtils can hand a fragment back through
 * twitterShare.
 */
public class NewLeftDrawerFragment extends ListFragment implements ShareUtils.ShareListener {


    private static final String LOGID = NewLeftDrawerFragment.class.getSimpleName();
    /**
     * Key of the boolean shared preference that the long press flips and isDebugEnabled reads; it
     * reads as false when absent.
     */
    private static final String PREF_DEBUG = "debug";

    /**
     * Argument keys written by newInstance and read in onCreate; both sides must use the same key
     * or the value reads back as null or false.
     */
    private static final String ARGUMENT_THEME_INFO = "themeInfo";
    private static final String ARGUMENT_RID = "rid";
    private static final String ARGUMENT_CAN_LOGOUT = "canLogout";
    private static final String ARGUMENT_FROM_CONTAINER = "fromContainer";


    /**
     * Callback for row taps; it receives the list position and the Tab at that same index of the
     * theme's tab list.
     */
    public interface OnLeftDrawerItemSelectedListener {
        public void onLeftDrawerItemSelected(int position, Tab drawerItem);
    }

    /**
     * Stays null until setOnLeftDrawerItemSelectedListener is called; while null, row taps do
     * nothing, not even the selection highlight.
     */
    private OnLeftDrawerItemSelectedListener mOnLeftDrawerItemSelectedListener;

    public void setOnLeftDrawerItemSelectedListener(OnLeftDrawerItemSelectedListener listener) {
        mOnLeftDrawerItemSelectedListener = listener;
    }

    /**
     * Set true by the timer task once the three second hold fires, so the following ACTION_UP
     * skips sharing; reset to false on every up or cancel.
     */
    private boolean mDebugEnabled;
    private String mRID;
    private ThemeInfo mThemeInfo;
    private boolean mCanLogout;
    private boolean fromContainer;
    private TextView mAppShareBtn;
    private TextView mAppVersionTxt;
    private TextView mAppPoweredByTxt;
    private TextView mAppLogoutBtn;

    /**
     * Tab highlighted in the list; saved under "key_tab" and restored in both onCreate and
     * onActivityCreated.
     */
    private Tab mSelectedTab;

    private FavoritesCache mFavoritesCache;


    /**
     * Replaced with a new Timer on each press of the share button.
     */
    private Timer timer = new Timer();

    /**
     * Runs on the UI thread: reads the debug preference, stores its opposite, registers the
     * notification service again and shows the new value, e.g. a stored false becomes true and the
     * toast reads "Debug = true".
     */
    private Runnable toggleDebugRunnable = new Runnable() {
        @Override
        public void run() {
            boolean debugEnabled = ALCUtils.getSharedPreference().getBoolean(PREF_DEBUG, false);
            ALCUtils.setBooleanPreference(PREF_DEBUG, !debugEnabled);
            AzureNotificationService.getInstance().register();
            Toast.makeText(getActivity(), "Debug = " + !debugEnabled, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Passing false makes setTabsInfoToLeftMenuListAdapter recount favourites before rebinding the
     * adapter.
     */
    private BroadcastReceiver mFavoritesRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTabsInfoToLeftMenuListAdapter(false);
            getLeftMenuListAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Values travel in the arguments bundle so they are still there when the system recreates the
     * fragment through its no-argument constructor.
     */
    public static NewLeftDrawerFragment newInstance(String rid, ThemeInfo themeInfo, boolean canLogout, boolean fromContainer) {

        NewLeftDrawerFragment fragment = new NewLeftDrawerFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_RID, rid);
        args.putParcelable(ARGUMENT_THEME_INFO, themeInfo);
        args.putBoolean(ARGUMENT_CAN_LOGOUT, canLogout);
        args.putBoolean(ARGUMENT_FROM_CONTAINER, fromContainer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Opened once per fragment; updateFavoriteBadge reads the favourite count for mRID from
        // it.
        mFavoritesCache = new OrmliteFavoritesCache(getContext());

        // Registered here and unregistered in onDestroy, so the receiver outlives view recreation.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFavoritesRefreshReceiver,
                new IntentFilter("favourites_refresh"));

        mRID = getArguments().getString(ARGUMENT_RID);
        mThemeInfo = getArguments().getParcelable(ARGUMENT_THEME_INFO);
        mCanLogout = getArguments().getBoolean(ARGUMENT_CAN_LOGOUT);
        fromContainer = getArguments().getBoolean(ARGUMENT_FROM_CONTAINER);

        // Only the selected tab is restored here; the theme comes from the arguments, and
        // onActivityCreated reads it again from saved state.
        if (savedInstanceState != null) {
            mSelectedTab = savedInstanceState.getParcelable("key_tab");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The theme is saved as well so onActivityCreated can restore it together with the tab.
        outState.putParcelable("key_theme_info", mThemeInfo);
        outState.putParcelable("key_tab", mSelectedTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_left_drawer, container, false);


        // Order matters: setThemeToViews colours mAppShareBtn, mAppLogoutBtn, mAppVersionTxt and
        // mAppPoweredByTxt, which setupFooterViews assigns, so running it first would hit null
        // fields.
        setupHeaderViews(v);
        setupFooterViews(v);
        setThemeToViews(v);

        return v;
    }

    /**
     * The header is shown only when opened from a container; tapping it finishes the host activity
     * and broadcasts "back_to_container" locally.
     */
    private void setupHeaderViews(View v) {
        if (fromContainer) {
            View headerLayout = v.findViewById(R.id.header_layout);
            ImageView headerIcon = (ImageView) v.findViewById(R.id.header_icon);
            TextView headerTitle = (TextView) v.findViewById(R.id.header_title);
            headerTitle.setTextColor(ALCUtils.getColorInt(mThemeInfo.getSlideHeaderFont()));
            headerTitle.setText(getResources().getText(R.string.container_app_menu_title));
            View lineView = v.findViewById(R.id.header_bottom_line);
            lineView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideHeaderLine()));
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                    if (mThemeInfo.isLayoutFreestyle()) {
                    }

                    Intent intent = new Intent("back_to_container");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            });

            UIUtils.setVisible(headerLayout, true);
            UIUtils.setVisible(headerIcon, true);

        }
    }

    private void setupFooterViews(View v) {

        // The reset text is always hidden and the footer always shown in this drawer.
        View resetView = v.findViewById(R.id.reset_text);
        UIUtils.setVisible(resetView, false);

        View footerContainer = v.findViewById(R.id.left_drawer_footer_container);
        UIUtils.setVisible(footerContainer, true);

        mAppVersionTxt = (TextView) v.findViewById(R.id.version_txt);
        mAppVersionTxt.setText(String.format(getString(R.string.txt_app_version), ALCUtils.getCurrentApplicationVersion()));
        // The ALCUtils check against the theme's Android app version decides both the badge
        // visibility and what a tap on the centre area opens.
        boolean isAppNewVersionAvailable = ALCUtils.isAppNewVersionAvailable(mThemeInfo.getAndroidAppVersion());
        View appUpgradeBadgeView = v.findViewById(R.id.badge_txt);
        UIUtils.setVisible(appUpgradeBadgeView, isAppNewVersionAvailable);

        mAppPoweredByTxt = (TextView) v.findViewById(R.id.powered_by_txt);
        String alcWebLink = mThemeInfo.getAlcWebLink();
        // The powered-by line shows only when AlcWebLink equals "1" ignoring case; "0", empty or
        // null hide it, and then the version text is centred.
        boolean showPoweredBy = !TextUtils.isEmpty(alcWebLink) && alcWebLink.equalsIgnoreCase("1");
        UIUtils.setVisible(mAppPoweredByTxt, showPoweredBy);
        if (!showPoweredBy)
            mAppVersionTxt.setGravity(Gravity.CENTER);

        View centerContainer = v.findViewById(R.id.center_container);
        // The centre area is disabled when there is neither an upgrade nor a powered-by link.
        if (!showPoweredBy && !isAppNewVersionAvailable) {
            centerContainer.setEnabled(false);
        }

        // The link opens on ACTION_DOWN, not on release, and returning true consumes the whole
        // gesture; upgrade wins over powered-by when both apply, and only the upgrade path is
        // logged to analytics.
        centerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                changeBackgroundStateOnTouch(v, event);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isAppNewVersionAvailable) {
                        GAUtils.trackEvent(getString(R.string.ga_lbl_upgrade_app), getString(R.string.ga_lbl_upgrade));
                        ALCUtils.openActionViewIntent(getActivity(), mThemeInfo.getGooglePlayUrl());
                    } else {
                        ALCUtils.openActionViewIntent(getActivity(), "http://www.poweredby.example");
                    }
                }
                return true;
            }
        });

        mAppShareBtn = (TextView) v.findViewById(R.id.btn_app_share);
        mAppShareBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                changeBackgroundStateOnTouch(v, event);

                // A long press (3 s) toggles debug mode instead of sharing
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A cancelled java.util.Timer cannot schedule again, so every press gets a
                    // fresh one, and the one before is ended. The task fires after 3000 ms only if
                    // the finger is still down.
                    timer.cancel();
                    timer = new Timer();
                    // The Timer runs the task on its own background thread, so the UI work is
                    // posted through runOnUiThread and skipped when getActivity returns null after
                    // detaching.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mDebugEnabled = true;
                            FragmentActivity activity = getActivity();
                            if (activity != null)
                                activity.runOnUiThread(toggleDebugRunnable);
                        }
                    }, 3000);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release before 3000 ms counts as a share tap. Example: held 1 s, the task
                    // is cancelled, the flag is false and sharing opens; held 4 s, the toggle ran
                    // at 3 s, so the release sees true and does not share.
                    timer.cancel();
                    if (!mDebugEnabled)
                        onShareAppClick();
                    mDebugEnabled = false;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The drawer took the touch over: neither a share tap nor a long press.
                    timer.cancel();
                    mDebugEnabled = false;
                }

                return true;
            }
        });

        mAppLogoutBtn = (TextView) v.findViewById(R.id.btn_app_logout);
        // The logout button and its divider are made visible only when newInstance got canLogout
        // true; otherwise they keep their layout visibility.
        if (mCanLogout) {
            View view = v.findViewById(R.id.version_divider);
            view.setVisibility(View.VISIBLE);

            mAppLogoutBtn.setVisibility(View.VISIBLE);
            mAppLogoutBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    changeBackgroundStateOnTouch(v, event);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // On touch down this clears cached data for the theme's RID, then reloads
                        // the preview login screen if the parent is a ContainerFragment; under any
                        // other parent only the clearing happens.
                        NewALCUtils.clearCacheAndStopAll(getActivity(), mThemeInfo.getRID());

                        Fragment f = getParentFragment();
                        if (f instanceof ContainerFragment) {
                            ((ContainerFragment) f).reloadPreviewLoginFragment();
                        }
                    }
                    return true;
                }
            });
        }
    }

    @Override
        public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Removes the divider lines between list rows.
        getListView().setDivider(null);

        // On first creation favourites are recounted; after recreation the theme and selection
        // come from saved state and the recount is skipped.
        if (savedInstanceState == null) {
            setTabsInfoToLeftMenuListAdapter(false);
        } else {
            mThemeInfo = savedInstanceState.getParcelable("key_theme_info");
            mSelectedTab = savedInstanceState.getParcelable("key_tab");
            setTabsInfoToLeftMenuListAdapter(true);
        }
    }

    /**
     * Static so other classes can read the flag without an instance; it reads the same preference
     * the long press toggles.
     */
    public static boolean isDebugEnabled() {
        return ALCUtils.getSharedPreference().getBoolean(PREF_DEBUG, false);
    }

    /**
     * Pushes the theme's tabs and the current selection into the adapter, then refreshes the
     * notification badge, which ends with notifyDataSetChanged.
     */
    private void setTabsInfoToLeftMenuListAdapter(boolean isActivityRecreated) {

        if (!isActivityRecreated) {
            updateFavoriteBadge();
        }

        getLeftMenuListAdapter().setTabListInfo(mThemeInfo);
        getLeftMenuListAdapter().setSelectedTab(mSelectedTab);
        updateNotificationBadgeAndRefreshDrawer();
    }

    private void setThemeToViews(View rootView) {
        int appBgColor = ALCUtils.getColorInt(mThemeInfo.getSlideHeaderBG());
        rootView.findViewById(R.id.category_root_view).setBackgroundColor(appBgColor);
        rootView.findViewById(R.id.footer_top_divider)
                .setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideHeaderLine()));
        // Footer texts and dividers always use white; only the backgrounds come from the theme.
        int fontColor = Color.WHITE;

        mAppShareBtn.setTextColor(fontColor);
        mAppLogoutBtn.setTextColor(fontColor);
        mAppVersionTxt.setTextColor(fontColor);
        mAppPoweredByTxt.setTextColor(fontColor);

        rootView.findViewById(R.id.share_divider).setBackgroundColor(fontColor);
        rootView.findViewById(R.id.version_divider).setBackgroundColor(fontColor);
    }


    /**
     * Lets the host change the highlighted tab; storing it in mSelectedTab means it is also saved
     * with instance state.
     */
    public void setSelection(Tab selectedTab) {

        mSelectedTab = selectedTab;

        getLeftMenuListAdapter().setSelectedTab(selectedTab);
        getLeftMenuListAdapter().notifyDataSetChanged();
    }

    /**
     * Pressed feedback: the theme's cell colour on down, transparent on up or cancel; moves leave
     * the colour unchanged.
     */
    private void changeBackgroundStateOnTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getSlideCellBG()));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * ListFragment returns null until an adapter is set, so the first call creates and installs
     * one and every later caller gets that same instance.
     */
    private NewCategoryAdapter getLeftMenuListAdapter() {
        ListAdapter adapter = getListAdapter();

        if (adapter == null) {
            adapter = new NewCategoryAdapter(getActivity(), mThemeInfo);
            setListAdapter(adapter);
        }
        return (NewCategoryAdapter) getListAdapter();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        if (mOnLeftDrawerItemSelectedListener != null) {
            if (mThemeInfo != null) {
                // The position is used directly as an index into the theme's tab list, so adapter
                // rows must keep the order of getTabsList.
                mSelectedTab = mThemeInfo.getTabsList().get(position);
                setSelection(mSelectedTab);
            }
            Tab leftDrawerItem = mThemeInfo.getTabsList().get(position);
            mOnLeftDrawerItemSelectedListener.onLeftDrawerItemSelected(position, leftDrawerItem);
        }
    }

    private void onShareAppClick() {
        GAUtils.trackEvent(getString(R.string.ga_share_the_app), getString(R.string.ga_share));
        // Fields that sharing does not need are set to empty strings; the mail and SMS body is
        // built from a string resource with the app name and the Play Store URL.
        final ShareData shareData = new ShareData();

        final String title = ALCUtils.getApplicationName();
        final String message = mThemeInfo.getGooglePlayUrl();
        final String messageSubject = String.format(getString(R.string.share_sms_email_body), title, message);
        shareData.setTitle(title);
        shareData.setDescription("");
        shareData.setLink(message);
        shareData.setMailBody(messageSubject);
        shareData.setMailSubject(title);
        shareData.setMailTo("");
        shareData.setMailAttachment("");
        shareData.setImageURL("");
        shareData.setFbImageURL("");
        shareData.setFbShareType(ShareUtils.ShareType.LINK);
        shareData.setSmsBody(messageSubject);

        // Passing this as the listener routes a returned fragment into twitterShare.
        ShareUtils shareUtils = new ShareUtils(getActivity(), shareData, mThemeInfo, this);
        shareUtils.showShareOptionView(getActivity(), ShareUtils.OptionMenuType.VERSION);
    }

    @Override
    public void twitterShare(Fragment f) {
        // The given fragment is shown only under a ContainerFragment parent; under any other
        // parent it is dropped.
        Fragment parentFragment = getParentFragment();

        if (parentFragment instanceof ContainerFragment) {
            ((ContainerFragment) parentFragment).addFragmentOnTop(f);
        }
    }

    private void updateFavoriteBadge() {
        int favoritesCount = mFavoritesCache.getCount(mRID);
        // Finds the Favorite tab and sets its badge to the stored count for this RID, e.g. 3
        // favourites gives a badge of 3; with no such tab nothing changes, and redrawing is left
        // to the callers.
        Tab favoriteTab = AppUIViewCreator.getRequiredTab(mThemeInfo, "Favorite", 1);
        if (favoriteTab != null) {
            favoriteTab.setTabBadgeCount(favoritesCount);
        }
    }

    public void updateNotificationBadgeAndRefreshDrawer() {
        // The badge depends on a stored flag that defaults to false; when it is set the
        // notification tab gets the fixed count in the code, otherwise 0.
        boolean isBadgeRequired = ALCUtils.getSharedPreference().getBoolean("is_notification_badge_required", false);
        Tab notificationTab = AppUIViewCreator.getRequiredTab(mThemeInfo, "Notification", 1);
        if (notificationTab != null) {
            int badgeCount = isBadgeRequired ? 2439 : 0;
            notificationTab.setTabBadgeCount(badgeCount);
        }

        // The refresh runs even without a notification tab, so it also redraws favourite badge and
        // selection changes made earlier.
        getLeftMenuListAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; cancelling the timer stops a pending long-press
        // task from firing after destroy.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFavoritesRefreshReceiver);
        timer.cancel();
        super.onDestroy();
    }
}
