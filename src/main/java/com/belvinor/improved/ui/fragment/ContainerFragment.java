package com.belvinor.improved.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvinor.API.network.albums.response.Album;
import com.belvinor.GlobalVariables;
import com.belvinor.NotificationHandler;
import com.belvinor.R;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.presenter.ContainerPresenter;
import com.belvinor.improved.util.NewLaunchScreen;
import com.belvinor.improved.util.TabToFragmentMapper;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.AzureNotificationHandler;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ChromeTabHelper;
import com.belvinor.util.DimensionUtils;
import com.belvinor.util.Foreground;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.belrinix.membership.ui.NewMembershipHostFragment;
import com.belrinix.membership.util.CustomEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import nucleus.factory.PresenterFactory;
import nucleus.view.NucleusSupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 The container fragment inflates a Navigation SlidingManage or sets up freeform view.
 <p>
 When someone chooses a navigation item, the corresponding fragment is replaced
 in the bottom fragment, and the item is highlighted in the navigation tabs, as
 per ThemeInfo. If layout is freestyle, a full-screen freestyle view is presented.
 The container also hosts fragments on top of which prevents the navigation bar
 from being anywhere in sight.
 <p>
 Any Activity that has this as it's parent should implement ReloadContainer

 */

public class ContainerFragment extends NucleusSupportFragment<ContainerPresenter>
        implements ContainerPresenter.View, FragmentNavigationListener,
        NewFreestyleFragment.Listener, NewAlbumsFragment.Listener,
        NewScannerFragment.OnScannedListener, NewPasscodeFragment.OnPasscodeEnteredListener,
        NewWPAddCommentFragment.OnCommentAddedListener,
        NewLaunchScreen.LaunchScreenListener {


    /**
     * The activity hosting this fragment must implement this, since onAttach casts the context to
     * it.
     */
    public interface ReloadContainer {
        public void reloadLoginScreen();
    }

    private static final String ARGUMENT_RID = "rid";
    private static final String ARGUMENT_CAN_LOGOUT = "canLogout";
    private static final String ARGUMENT_FROM_CONTAINER = "fromContainer";

    private static final String STATE_CURRENT_TAB_NAME = "currentTabName";

    private static final String TAG = ContainerFragment.class.getSimpleName();

    private static final String TAG_TOP_CONTAINER_FRAGMENT = "topContainerFragment";
    private static final String TAG_BOTTOM_CONTAINER_FRAGMENT = "bottomContainerFragment";
    private static final String TAG_FREESTYLE_FRAGMENT = NewFreestyleFragment.class.getSimpleName();


    private NewLeftDrawerFragment mLeftDrawerFragment;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    private ReloadContainer reloadContainerListener;

    private View mLoadingLayout;

    private View mFreeformContainer;

    private boolean mCanLogout;
    private boolean fromContainer;


    private String mCurrentTabName;

    private EventBus mEventBus;

    /**
     * The rid and flags go into the arguments so they survive recreation. setupPresenter requires
     * these arguments to be present.
     */
    public static ContainerFragment newInstance(String rid, boolean canLogout, boolean fromContainer) {
        ContainerFragment fragment = new ContainerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_RID, rid);
        arguments.putBoolean(ARGUMENT_CAN_LOGOUT, canLogout);
        arguments.putBoolean(ARGUMENT_FROM_CONTAINER, fromContainer);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The factory is set before super.onCreate so it is already in place when the Nucleus base
        // class restores or creates the presenter.
        setupPresenter();
        super.onCreate(savedInstanceState);

        mCanLogout = getArguments().getBoolean(ARGUMENT_CAN_LOGOUT);
        fromContainer = getArguments().getBoolean(ARGUMENT_FROM_CONTAINER);

        if (savedInstanceState != null) {
            mCurrentTabName = savedInstanceState.getString(STATE_CURRENT_TAB_NAME);
        }

        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
        Foreground.get().addListener(mForegroundListener);

    }

    private void setupPresenter() {
        Bundle arguments = getArguments();
        // Every instance must be built with arguments, as newInstance does.
        if (arguments == null) {
            throw new IllegalArgumentException("Arguments cannot be null");
        }

        final String rid = arguments.getString(ARGUMENT_RID);

        setPresenterFactory(new PresenterFactory<ContainerPresenter>() {
            @Override
            public ContainerPresenter createPresenter() {
                return new ContainerPresenter(rid);
            }
        });
    }


    public void setReloadContainerListener(ReloadContainer reloadContainerListener) {
        this.reloadContainerListener = reloadContainerListener;
    }

    public void reloadPreviewLoginFragment() {
        reloadContainerListener.reloadLoginScreen();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        checkIfFromOutsideApp();
    }

    /**
     * Reads the keys "tabIndex", "themeInfo" and ARGUMENT_RID from the arguments. Arguments built
     * by newInstance carry neither of the first two, so for those this does nothing.
     */
    private void checkIfFromOutsideApp() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            final int tabIndex = bundle.getInt("tabIndex");
            final ThemeInfo themeInfo = bundle.getParcelable("themeInfo");
            final String rid = bundle.getString(ARGUMENT_RID);
            // A tabIndex of 0 is also the default for a missing key, so the first tab can never be
            // requested through this path.
            if(tabIndex !=0 && themeInfo != null && rid != null) {
                // tabIndex must be a valid index into the tab list, or get() throws.
                final Tab bottomTab = themeInfo.getTabsList().get(tabIndex);
                final Fragment fragment = TabToFragmentMapper.getFragment(bottomTab, rid, themeInfo, isTabletSize());
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.bottom_fragment_container, fragment, TAG_BOTTOM_CONTAINER_FRAGMENT)
                        .commit();

                // The same ARGUMENT_RID key, so this factory is bound to the same rid that
                // setupPresenter read.
                setPresenterFactory(new PresenterFactory<ContainerPresenter>() {
                    @Override
                    public ContainerPresenter createPresenter() {
                        return new ContainerPresenter(rid);
                    }
                });

                if (themeInfo.isLayoutFreestyle()) {
                    setupFreestyleFragment(rid, themeInfo);
                }
            }
        }
    }

    /**
     * Initialize views and their listeners
     */
    private void setupViews(View v) {
        mDrawerLayout = (DrawerLayout) v.findViewById(R.id.drawer_layout);
        // The drawer layout stays hidden until setupLeftDrawerFragment makes it visible once a
        // theme is applied.
        mDrawerLayout.setVisibility(View.GONE);

        // DrawerToggle is an awesome thingy that can automagically show a hamburger-looking icon
        // on the top left side of the Container.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Loading layout to represent change in theme: We show the background picture for a
        // phone-size and show color screen for tablet layout
        mLoadingLayout = v.findViewById(R.id.loading_layout);
        ImageView backgroundPicSplash = (ImageView) v.findViewById(R.id.loading_background);
        View backgroundTabletSplashView = v.findViewById(R.id.background_splash_tablet_view);

        // This tablet test reads a resource flag, unlike isTabletSize, which measures the view
        // width. The two can disagree.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            // The theme may not be loaded yet. In that case the tablet splash keeps its layout
            // colour.
            final ThemeInfo themeInfo = getPresenter().getThemeInfo();
            if (themeInfo != null) {
                backgroundTabletSplashView.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
            }
            backgroundTabletSplashView.setVisibility(View.VISIBLE);
            backgroundPicSplash.setVisibility(View.INVISIBLE);

            DisplayImageOptions options = ALCUtils.getRoundImageOptions();
            ImageView splashIcon = (ImageView) v.findViewById(R.id.splash_icon);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.tablet_splash_icon, splashIcon, options);
        } else {
            backgroundTabletSplashView.setVisibility(View.INVISIBLE);
            backgroundPicSplash.setVisibility(View.VISIBLE);
        }

        mFreeformContainer = v.findViewById(R.id.freeform_container);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward the result to the fragment on top, or to the bottom feature when none is on top
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_TOP_CONTAINER_FRAGMENT);
        if (fragment == null)
            fragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The current tab title is saved here and restored in onCreate.
        bundle.putString(STATE_CURRENT_TAB_NAME, mCurrentTabName);
    }

    @Override
    public void toggleDrawer() {
        // This should toggle the open state of the container
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Notifies the container that the back button has been pressed. This is
     * important because the container has child fragments loaded into it's stack
     * and we may not want to close the app immediately.
     *
     * @return whether the {@link android.support.v4.app.FragmentActivity} should override the back
     * button press.
     */
    public boolean onBackPressed() {
        // Back is handled in a fixed order: an open drawer, then the top fragment, then the bottom
        // fragment, then the child back stack, and last the freestyle home. Returning false lets
        // the activity handle the press.
        boolean result;

        if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
            mDrawerLayout.closeDrawers();
            result = true;
        } else {
            result = onBackPressedForFragmentTag(TAG_TOP_CONTAINER_FRAGMENT);

            if (!result) {
                result = onBackPressedForFragmentTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
            }

            if (!result) {
                result = getChildFragmentManager().popBackStackImmediate();
            }

            if (!result) {
                // If we're back to the default view with Freestyle as the theme, we
                // should show the freestyle view again.
                ThemeInfo themeInfo = getPresenter().getThemeInfo();
                if (themeInfo != null && themeInfo.isLayoutFreestyle()) {
                    // Only when the freeform view is hidden. If it is already showing, nothing is
                    // consumed and the activity handles back.
                    if(mFreeformContainer.getVisibility() != View.VISIBLE) {
                        showFreeformView(true);

                        // Remove the fragment tagged with TAG_BOTTOM_CONTAINER_FRAGMENT
                        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
                        getChildFragmentManager().beginTransaction().remove(fragment).commit();
                        // The removal runs immediately so the bottom tag no longer resolves by the
                        // time the drawer selection is cleared.
                        getChildFragmentManager().executePendingTransactions();

                        mLeftDrawerFragment.setSelection(null);

                        result = true;
                    }
                }

            }
        }
        return result;
    }

    /**
     * Finds the fragment with the specified tag and calls {@link BackPressable#onBackPressed()}
     * if and only if the tagged fragment implements the {@link BackPressable} interface.
     *
     * @param fragmentTag the tag to retrieve the fragment with.
     * @return whether {@link BackPressable#onBackPressed()} has been handled.
     */
    private boolean onBackPressedForFragmentTag(String fragmentTag) {
        boolean result;
        Fragment baseContainerFragment = getChildFragmentManager().findFragmentByTag(fragmentTag);

        if (baseContainerFragment != null && baseContainerFragment instanceof BackPressable) {

            // && binds tighter than ||, so this reads as (membership screen and forced login) or
            // (passcode screen in private mode). The login reload happens first, and the child's
            // own onBackPressed is still called after it.
            if(baseContainerFragment instanceof NewMembershipContainerFragment &&
                    getPresenter().getThemeInfo().getForceLogin() ||
                    baseContainerFragment instanceof  NewPasscodeFragment &&
                            ((NewPasscodeFragment) baseContainerFragment).isPrivateModeView()) {
                reloadPreviewLoginFragment();
            }

            result = ((BackPressable) baseContainerFragment).onBackPressed();
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Sets up the entire container view consisting of the left drawer menu and the freeform layout.
     *
     * @param themeInfo the theme info to use
     */
    @Override
    public void resumeWithTheme(ThemeInfo themeInfo) {

        // Freestyle is not used at tablet width. The passed ThemeInfo object itself is switched to
        // "left_sliding", so later reads of it see the changed layout.
        if (themeInfo.isLayoutFreestyle() && isTabletSize()) {
            themeInfo.setLayout("left_sliding");
        }

        setupAndApplyTheme(themeInfo);
    }

    private void setupAndApplyTheme(ThemeInfo themeInfo) {
        // The drawer is built first, then the initial bottom or freestyle view, then the theme is
        // pushed to existing children.
        setupLeftDrawerFragment(themeInfo);
        setupInitialFragmentIfNeeded();
        applyThemeToSelf(themeInfo);
        applyThemeToChildFragments(themeInfo);
    }

    @Override
    public void showPrivateModeView(ThemeInfo themeInfo) {
        Fragment fragment = NewPasscodeFragment.newInstance(getPresenter().getRID(), themeInfo,
                null, isTabletSize());
        replaceFragmentOnTop(fragment);
    }

    @Override
    public void showLoginView(ThemeInfo themeInfo) {
        // startTab stays null when the theme has no "members" tab.
        Tab startTab = null;
        for (Tab tab : themeInfo.getTabsList()) {
            if (tab.getType().equals("members")) {
                startTab = tab;
                break;
            }
        }
        Fragment fragment = NewMembershipContainerFragment.newInstance(getPresenter().getRID(),
                themeInfo, startTab, isTabletSize(), NewMembershipHostFragment.EntryType.FROM_START);
        replaceFragmentOnTop(fragment);
    }

    /**
     * Sets up the Left drawer for each theme.
     */
    private void setupLeftDrawerFragment(ThemeInfo themeInfo) {

        mLeftDrawerFragment = NewLeftDrawerFragment.newInstance(getPresenter().getRID(), themeInfo,
                mCanLogout, fromContainer);

        mLeftDrawerFragment.setOnLeftDrawerItemSelectedListener(mOnLeftDrawerItemSelectedListener);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.left_drawer, mLeftDrawerFragment)
                .commit();
        mDrawerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up and displays the initial fragment to home, if it does not exist
     */
    private void setupInitialFragmentIfNeeded() {
        String rid = getPresenter().getRID();
        Fragment homeFragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
        // The initial screen is built only when no bottom fragment exists, so a restored bottom
        // fragment is kept as it is.
        if (homeFragment == null) {
            ThemeInfo themeInfo = getPresenter().getThemeInfo();
            Fragment fragment;
            // We have to show the freestyle view correctly
            if (themeInfo.isLayoutFreestyle()) {
                setupFreestyleFragment(rid, themeInfo);
                showFreeformView(true);
            } else if (themeInfo.getTabsList().size() > 0) {
                // The first tab is the home feature for non-freestyle layouts.
                Tab tab = themeInfo.getTabsList().get(0);
                fragment = TabToFragmentMapper.getFragment(tab, rid, themeInfo, isTabletSize());
                replaceFragmentAtBottom(fragment);
                // Make sure to change the visibilities
                showFreeformView(false);
            } else {
                // If the themeInfo has no tabs, show an alert
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                alertDialog.setTitle("Account not set.");
                alertDialog.setMessage("Please login to CMS and add features.");
                // The dialog can only be closed with OK. It returns to the login screen only when
                // logout is allowed.
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                if (mCanLogout) {
                                    reloadPreviewLoginFragment();
                                }
                            }
                        });
                AlertDialog alert = alertDialog.create();
                alert.show();
            }

        }
    }

    private void setupFreestyleFragment(String rid, ThemeInfo themeInfo) {
        NewFreestyleFragment freestyleFragment = null;
        freestyleFragment = (NewFreestyleFragment) getChildFragmentManager().findFragmentByTag(TAG_FREESTYLE_FRAGMENT);
        // The freestyle fragment is created once and later calls reload the existing one. With no
        // existing fragment and a null theme, nothing happens.
        if (freestyleFragment == null && themeInfo != null) {
            freestyleFragment = NewFreestyleFragment.newInstance(rid, themeInfo, isTabletSize());
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.freeform_container, freestyleFragment, TAG_FREESTYLE_FRAGMENT)
                    .commit();
        } else if (freestyleFragment != null) {
            NewFreestyleFragment fragment = (NewFreestyleFragment) getChildFragmentManager().findFragmentByTag(TAG_FREESTYLE_FRAGMENT);
            fragment.reloadFreestyle();
        }
    }

    private void setupAccountExpireView(final String adminEmailId, String errorMessage) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("Account expired");
        alertDialog.setMessage(errorMessage);
        alertDialog.setCancelable(false);
        // OK is the negative button and sends the user back to the login screen. The positive
        // button opens an email to the admin.
        alertDialog.setNegativeButton(
                getContext().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        reloadPreviewLoginFragment();
                    }
                });

        alertDialog.setPositiveButton("Email admin", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ShareUtils shareUtils = new ShareUtils(getActivity());
                // Only the recipient is filled in; the other email fields are passed as empty
                // strings.
                shareUtils.openEmailView(adminEmailId, "", "", "", "");
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();

    }

    public void navigationBtnOnClick(){
        ThemeInfo themeInfo = getPresenter().getThemeInfo();
        // In freestyle layout the navigation button returns to the freeform home and drops the
        // current bottom feature instead of toggling the drawer.
        if (themeInfo.isLayoutFreestyle()) {
            showFreeformView(true);

            // Remove the fragment tagged with TAG_BOTTOM_CONTAINER_FRAGMENT
            Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
            getChildFragmentManager().beginTransaction().remove(fragment).commit();
            getChildFragmentManager().executePendingTransactions();

            mLeftDrawerFragment.setSelection(null);
        } else {
            toggleDrawer();
        }
    }

    private void applyThemeToSelf(ThemeInfo themeInfo) {
        // Nothing to do yet
    }

    /**
     * Applies the theme to child fragments at {@link #TAG_TOP_CONTAINER_FRAGMENT} and
     * {@link #TAG_BOTTOM_CONTAINER_FRAGMENT} if they implement the {@link Themeable} interface.
     *
     * @param themeInfo the {@link ThemeInfo} to pass to {@link Themeable#setTheme(ThemeInfo)}.
     */
    private void applyThemeToChildFragments(ThemeInfo themeInfo) {
        applyThemeToChildFragment(TAG_TOP_CONTAINER_FRAGMENT, themeInfo);
        applyThemeToChildFragment(TAG_BOTTOM_CONTAINER_FRAGMENT, themeInfo);
    }

    /**
     * Applies the theme to the child fragment with the specified tag if it implements
     * the {@link Themeable} interface.
     *
     * @param fragmentTag the tag to retrieve the child fragment with.
     * @param themeInfo   the {@link ThemeInfo} to pass to {@link Themeable#setTheme(ThemeInfo)}.
     */
    private void applyThemeToChildFragment(String fragmentTag, ThemeInfo themeInfo) {
        Fragment childFragment = getChildFragmentManager().findFragmentByTag(fragmentTag);

        if (childFragment != null && childFragment instanceof Themeable) {
            ((Themeable) childFragment).setTheme(themeInfo);
        }
    }

    public void enableDrawer(boolean enabled) {
        // When disabled, the drawer is locked closed, so it cannot be swiped open.
        mDrawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void showLoadingIndicator() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingIndicator() {
        // Hide the loading indicator
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showAccountErrorMessage(String email, String message) {
        setupAccountExpireView(email, message);
    }

    @Override
    public void moveToBottomFragment() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry. The pop is
        // asynchronous.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
        // onResume is called directly so the bottom fragment refreshes once the top fragments are
        // gone.
        fragment.onResume();
    }

    @Override
    public void addFragmentOnTop(Fragment fragment) {
        // Add the fragment to Top
        getChildFragmentManager().beginTransaction()
                .add(R.id.top_fragment_container, fragment, TAG_TOP_CONTAINER_FRAGMENT)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {

        // Any existing top fragment is removed in a separate transaction without a back stack
        // entry, so only one fragment holds the top tag at a time.
        Fragment f = getChildFragmentManager().findFragmentByTag(TAG_TOP_CONTAINER_FRAGMENT);
        if(f != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .remove(f)
                    .commit();
        }
        // Replace the fragment to Top
        getChildFragmentManager().beginTransaction()
                .add(R.id.top_fragment_container, fragment, TAG_TOP_CONTAINER_FRAGMENT)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        Fragment topFragment = getChildFragmentManager().findFragmentByTag(TAG_TOP_CONTAINER_FRAGMENT);

        // This compares identity, so it acts only if the given fragment is the current top. The
        // press goes through onBackPressed, so the drawer and back-stack rules apply.
        if (fragment == topFragment) {
            onBackPressed();
        }
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        // Replace the fragment
        getChildFragmentManager().beginTransaction()
                .replace(R.id.bottom_fragment_container, fragment, TAG_BOTTOM_CONTAINER_FRAGMENT)
                .commit();

        // A bottom feature in freestyle layout replaces the freeform view on screen.
        if (getPresenter().getThemeInfo().isLayoutFreestyle()) {
            showFreeformView(false);
        }
    }

    @Override
    public void removeNFragmentsFromTop(int n) {
        // A value of zero or less pops nothing. Popping an empty stack simply returns false.
        for(int i = 0; i < n; i++){
            getChildFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * @param visible set to true to show the freeform layout
     */
    private void showFreeformView(boolean visible) {
        UIUtils.setVisible(mFreeformContainer, visible);
        // The freeform container and the bottom container are always shown opposite to each other.
        UIUtils.setVisible(getView().findViewById(R.id.bottom_fragment_container), !visible);
    }

    private boolean isTabletSize() {
        // A width of 600 dp or more counts as tablet size. getWidth() is 0 until the view is laid
        // out, so early calls report phone size.
        return DimensionUtils.pxToDp(getContext(), getView().getWidth()) >= 600;
    }


    // ------------------------------------------------------------
    // region Listeners

    @Override
    public void onLeftSliderButtonClick() {
        toggleDrawer();
    }

    @Override
    public void onTabItemClick(@NonNull Tab tabItem) {
        showFeatureForTab(tabItem);
    }

    /**
     * Goes to a feature fragment when the corresponding tab is clicked.
     *
     * @param tab the {@link Tab} to show
     */
    private void showFeatureForTab(@NonNull Tab tab) {
        String rid = getPresenter().getRID();
        ThemeInfo themeInfo = getPresenter().getThemeInfo();
        //Check for mobile site tab click
        if (tab.getType().contains("Mobile Website")) {
            // Marks that the user is leaving the app through a mobile site tab
            GlobalVariables.isComingFromOutsideApp = true;
            ChromeTabHelper chromeTabHelper =  new ChromeTabHelper(getContext(), getActivity(),
                    themeInfo, tab);

        } else {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawers();
            }
            Fragment current = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
            if (current instanceof FeatureFragment) {
                FeatureFragment currentFragment = (FeatureFragment)current;
                // Clicking the tab already shown is ignored, so the feature is not rebuilt. This
                // relies on Tab.equals.
                if(tab.equals(currentFragment.getTab())) {
                    // Don't try and navigate to the same tab
                    return;
                }
            }

            Fragment fragment = TabToFragmentMapper.getFragment(tab, rid, themeInfo, isTabletSize());
            replaceFragmentAtBottom(fragment);
            // Send Google analytics
            mCurrentTabName = tab.getTitle();
            com.belvinor.cache.ImageLoader.getInstance().setDefualtStub(-1);
            GAUtils.trackPageView(mCurrentTabName);
        }
    }

    @Override
    public void onAlbumItemClick(@NonNull Album album) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
        if(fragment instanceof NewGalleryHostFragment) {
            NewGalleryHostFragment hostFragment = (NewGalleryHostFragment)fragment;
            hostFragment.onAlbumItemClick(album);
        }
    }

    @Override
    public void onScanned(String scanURL) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
        if(fragment instanceof NewStampsHostFragment) {
            NewStampsHostFragment hostFragment = (NewStampsHostFragment)fragment;
            hostFragment.requestToVerifyPasscode(scanURL, false);
        }else{
            // Scans made outside the stamps feature are handled as launch-screen scans against the
            // current theme.
            NewLaunchScreen launch = new NewLaunchScreen(this.getActivity(), this);
            launch.processScannedResults(scanURL, getPresenter().getThemeInfo());
        }
    }

    @Override
    public void onPasscodeEntered(String passcode) {
        Fragment bottomFragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
        // With no bottom fragment the passcode belongs to the private-mode gate shown before any
        // feature.
        if(bottomFragment == null) {
            getPresenter().performPrivateModeRequest(passcode);
        }else if(bottomFragment instanceof NewStampsHostFragment) {
            NewStampsHostFragment hostFragment = (NewStampsHostFragment)bottomFragment;
            Fragment topFragment = getChildFragmentManager().findFragmentByTag(TAG_TOP_CONTAINER_FRAGMENT);
            if(topFragment instanceof NewPasscodeFragment) {
                // The listener is set before the request so the passcode screen on top receives
                // the verification result.
                hostFragment.setmPassCodeVerifyListener((NewPasscodeFragment) topFragment);
            }
            hostFragment.requestToVerifyPasscode(passcode, true);

        }
    }

    @Override
    public void onPrivateCheckedSuccess(String passcode) {
        ALCUtils.closeSoftKeyboard(getActivity(), getView());
        // The passcode screen on top is popped before the full container is built for the theme.
        getChildFragmentManager().popBackStackImmediate();
        setupAndApplyTheme(getPresenter().getThemeInfo());
    }

    @Override
    public void onPrivateCheckedFail(String passcode) {
        // The top fragment here is expected to be the passcode screen added by
        // showPrivateModeView.
        NewPasscodeFragment f = (NewPasscodeFragment) getChildFragmentManager().findFragmentByTag(TAG_TOP_CONTAINER_FRAGMENT);
        UIUtils.showMessageToast(getActivity(),getActivity().getResources().getString(R.string.alert_passcode_incorrect));
        f.clearPasscode();
    }

    @Override
    public void onCommentAddedSuccess() {
        Fragment topFragment = getChildFragmentManager().findFragmentByTag(TAG_TOP_CONTAINER_FRAGMENT);
        if(topFragment instanceof NewWPCommentsFragment) {
            NewWPCommentsFragment commentsFragment = (NewWPCommentsFragment)topFragment;
            commentsFragment.onCommentAddedSuccess();
        }
    }


    /**
     * Listener to be notified when the tab item in the selected to navigate
     * to the appropriate feature screen.
     */
    private NewLeftDrawerFragment.OnLeftDrawerItemSelectedListener mOnLeftDrawerItemSelectedListener = new NewLeftDrawerFragment.OnLeftDrawerItemSelectedListener() {
        @Override
        public void onLeftDrawerItemSelected(int index, Tab tab) {
            showFeatureForTab(tab);
        }
    };

    // ------------------------------------------------------------
    // region push notifications

    @Override
    public void onStart() {
        super.onStart();

        // A pending count above 0 means a notification arrived earlier. It is handled once here
        // and the count is reset to 0.
        if (ALCUtils.getSharedPreference().getInt("NOTIFICATION_PENDING", 0) > 0 && getActivity().getApplicationContext() != null) {
            NotificationHandler alcNotificationHandler = new NotificationHandler();
            alcNotificationHandler.handleNotification(getActivity(), AzureNotificationHandler.NotificationFromBundle(ALCUtils.restoreIntent()
                    .getExtras()));
            ALCUtils.setIntPreference("NOTIFICATION_PENDING", 0);
            if (mLeftDrawerFragment != null && mLeftDrawerFragment.isAdded()) {
                mLeftDrawerFragment.updateNotificationBadgeAndRefreshDrawer();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement ReloadContainer, or this cast throws.
        reloadContainerListener = (ReloadContainer) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared on detach, so reloadPreviewLoginFragment only works while
        // attached.
        reloadContainerListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These undo the EventBus registration and Foreground listener added in onCreate.
        mEventBus.unregister(this);
        Foreground.get().removeListener(mForegroundListener);
    }

    /**
     * The {@link Foreground.Listener} that is used in this container to determine
     * whether the app has gone to the background and takes necessary action.
     */
    private Foreground.Listener mForegroundListener = new Foreground.Listener() {
        @Override
        public void onBecameForeground() {
            // Just debug logging, to know if app came to foreground
            Log.v(TAG, "App came to foreground.");
        }

        @Override
        public void onBecameBackground() {
            Log.v(TAG, "App went to background.");
            // The flag is set back to true after every check. So unless something clears it in
            // between, every background after the first schedules a theme reload.
            if (GlobalVariables.getInstance().shouldLoadThemeOnNextResume()) {
                getPresenter().loadOnNextResume();
            }
            GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(true);
        }
    };


    @Override
    public void goToTab(int tabIndex) {
        // tabIndex must be a valid index into the current theme's tab list.
        Fragment fragmentToAnimate = TabToFragmentMapper.getFragment(getPresenter().getThemeInfo().getTabsList().get(tabIndex),
                getPresenter().getRID(), getPresenter().getThemeInfo(), isTabletSize());
        replaceFragmentAtBottom(fragmentToAnimate);
    }

    /**
     * Receives events of type {@link CustomEvent} and performs necessary actions based on the
     * message.
     *
     * @param event the event received
     */
    @Subscribe(priority = 1, sticky = true)
    public void onEvent(CustomEvent event) {
        if (event.getMessage().equals("start_success")) {
            // On success the membership screen on top is popped and the container is built with
            // the theme.
            getChildFragmentManager().popBackStackImmediate();
            setupAndApplyTheme(getPresenter().getThemeInfo());
        }
        if (event.getMessage().equals("start_failed")) {
            reloadPreviewLoginFragment();
        }
        // The sticky event is removed after any message so it is not delivered again on the next
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
    }
}
