package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.Settings;
import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.ui.NewMembershipHostFragment;
import com.belrinix.membership.util.CustomEvent;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The membership module in the app: its screens under this toolbar, in the theme's colours, for
 * the business of the app. From the members tab, or on top at start when the app requires a
 * signed-in member.
 */
public class NewMembershipContainerFragment extends FeatureFragment implements NewMembershipHostFragment.Callbacks {
    private static final String TAG_HOST = "membershipHost";
    private NewALCToolbar mToolbar;

    /**
     * @param tab the members tab; null when the theme has none
     */
    public static NewMembershipContainerFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize,
                                                             NewMembershipHostFragment.EntryType entryType) {
        NewMembershipContainerFragment fragment = withArguments(new NewMembershipContainerFragment(), rid, themeInfo, tab, isTabletSize);
        fragment.getArguments().putSerializable("entryType", entryType);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PuttiMember.getInstance().setAppContext(getContext());
        Settings.initSetting(mRID, true);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_membership_container, container, false);
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        resetToolbar();
        NewMembershipHostFragment host = (NewMembershipHostFragment) getChildFragmentManager().findFragmentByTag(TAG_HOST);
        if (host == null) {
            host = NewMembershipHostFragment.newInstance(mRID, buildTheme(getThemeInfo()), isTabletSize(),
                    (NewMembershipHostFragment.EntryType) getArguments().getSerializable("entryType"));
            getChildFragmentManager().beginTransaction().add(R.id.membership_container, host, TAG_HOST).commit();
        }
        host.setToolbarAndLoadingView(mToolbar, view.findViewById(R.id.loading_indicator));
        host.setLoginSuccessCallback(this);
        applyTheme(getThemeInfo());
        return view;
    }

    /**
     * The module's theme: the app theme's colours, and a sign-in the app requires or not.
     */
    private NewTheme buildTheme(ThemeInfo themeInfo) {
        return new NewTheme.Builder()
                .iconDrawable(ContextCompat.getDrawable(getContext(), R.drawable.app_icon))
                .headerBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()))
                .headerColor(ALCUtils.getColorInt(themeInfo.getHeaderColor()))
                .bgColor(ALCUtils.getColorInt(themeInfo.getBgColor()))
                .bodyFontColor(ALCUtils.getColorInt(themeInfo.getBodyFontColor()))
                .titleFontColor(ALCUtils.getColorInt(themeInfo.getTitleFontColor()))
                .textHintColor(ALCUtils.getColorIntWithAlpha(themeInfo.getBodyFontColor(), "80"))
                .menuCategoryFontColor(ALCUtils.getColorInt(themeInfo.getHeaderColor()))
                .slideHeaderBackgroundColor(ALCUtils.getColorInt(themeInfo.getSlideHeaderBG()))
                .slideHeaderFontColor(ALCUtils.getColorInt(themeInfo.getSlideHeaderFont()))
                .slideHeaderLineColor(ALCUtils.getColorInt(themeInfo.getSlideHeaderLine()))
                .slideCellBackgroundColor(ALCUtils.getColorInt(themeInfo.getSlideCellBG()))
                .slideCellFontColor(ALCUtils.getColorInt(themeInfo.getSlideCellFont()))
                .slideCellLineColor(ALCUtils.getColorInt(themeInfo.getSlideCellLineShadow()))
                .loginRequired(themeInfo.getForceLogin())
                .build();
    }

    /**
     * The toolbar as the module's first screens find it: the tab's title and the drawer button,
     * or the app's name at start.
     */
    private void resetToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.getMenu().clear();
        if (getTab() != null && getId() != R.id.top_fragment_container) {
            setupFeatureToolbar(mToolbar);
        } else {
            mToolbar.setNavigationIcon(null);
            mToolbar.setHeaderTitle(ALCUtils.getApplicationName());
        }
    }

    /**
     * A membership screen went back to one that does not set the toolbar up.
     */
    @Subscribe
    public void onEvent(CustomEvent event) {
        if (event.getMessage().equals("toolbar")) {
            resetToolbar();
        }
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
    }

    /**
     * Back walks the module's screens down to its first.
     */
    @Override
    public boolean onBackPressed() {
        Fragment host = getChildFragmentManager().findFragmentByTag(TAG_HOST);
        return host.getChildFragmentManager().getBackStackEntryCount() > 1
                && host.getChildFragmentManager().popBackStackImmediate();
    }

    @Override
    public void loginSuccess() {
    }

    /**
     * The app requires a member: after a logout it starts over, at its sign-in.
     */
    @Override
    public void logoutSuccess() {
        findParent(ContainerFragment.class).reloadPreviewLoginFragment();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
