/*
 * Hosts the login screen: an email/password form plus a paged carousel of preview apps, both of
 * which end in a restaurant id being handed to a listener. Login taps are checked locally and
 * passed to PreviewLoginPresenter, which calls back through the View methods (showContainer,
 * showPreviewApps, showError and the loading pair). Whether the id comes from a login or from
 * tapping a preview icon, notifyClientApp wipes caches and preferences when the id differs from
 * the stored one, stores the new email and id, then notifies the parent fragment or activity.
 * Preview apps are split into pages of four, and each page is rendered by a nested
 * PreviewAppFragment.
 */
package com.belvinor.improved.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.ImageLoader;
import com.belvinor.improved.ui.presenter.PreviewLoginPresenter;
import com.belvinor.model.App;
import com.belvinor.model.PreviewApp;
import com.belvinor.ui.widget.ALCViewPager;
import com.belvinor.ui.widget.CirclePageIndicator;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import belrinix.MCConfig;
import belrinix.utils.MCLog;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusSupportFragment;

@RequiresPresenter(PreviewLoginPresenter.class)
public class PreviewLoginFragment extends NucleusSupportFragment<PreviewLoginPresenter> implements PreviewLoginPresenter.View {
    private static final String TAG = PreviewLoginFragment.class.getSimpleName();

    private ImageView mBackgroundImage;
    private TextView mPreviewAppsTitle;
    private CirclePageIndicator mPageIndicator;
    private ALCViewPager mPreviewAppPager;
    private EditText mEmailET;
    /**
     * Set in onAttach and cleared in onDetach, so a login result that arrives while detached is
     * dropped instead of delivered.
     */
    private Listener mListener;
    /**
     * Created on first use and reused afterwards; dismissed in onDestroy so the dialog does not
     * outlive the fragment.
     */
    private ProgressDialog mProgressDialog;

    public interface Listener {
        public void onLoginSuccess(@NonNull String rid);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() != null) {
            mListener = (Listener) getParentFragment();
        } else {
            mListener = (Listener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View view) {
        mBackgroundImage = (ImageView)view.findViewById(R.id.background_image);
        // Only tablets replace the layout's background, choosing a portrait or a landscape splash
        // image; phones keep the layout default.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            if (getResources().getBoolean(R.bool.is_portrait)) {
                mBackgroundImage.setImageResource(R.drawable.background_splash);
            } else {
                mBackgroundImage.setImageResource(R.drawable.background_splash_landscape_tablet);
            }
        }

        mPreviewAppsTitle = (TextView)view.findViewById(R.id.preview_apps_title);
        UIUtils.setVisible(view.findViewById(R.id.login_views_container), true);
        mEmailET = (EditText)view.findViewById(R.id.et_email);
        // The email stored by notifyClientApp after a previous login is restored here, so a
        // returning user only has to type the password.
        final String previousLogInEmail = ALCUtils.getSharedPreference().getString("user_email", "");
        if (!TextUtils.isEmpty(previousLogInEmail)) {
            mEmailET.setText(previousLogInEmail);
        }

        final EditText etPassword = (EditText) view.findViewById(R.id.et_password);
        TextView lblAppVersion = (TextView) view.findViewById(R.id.lbl_app_version);
        lblAppVersion.setText(getAppInfoVersion());
        view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password field is read when the button is tapped, not when the views are set
                // up, so the current contents are always the ones sent.
                onLoginClick(UIUtils.getText(mEmailET), UIUtils.getText(etPassword));
            }
        });

        // Prefill a test account on non-live builds
        if (!MCConfig.isLive()) {
            // These fixed values overwrite any restored email, because this runs after the
            // stored-preference prefill.
            mEmailET.setText("tester@demo.example");
            etPassword.setText("TEST_PASSWORD_PLACEHOLDER");
        }

        mPreviewAppPager = (ALCViewPager) view.findViewById(R.id.preview_apps_pager);
        // Keeps two pages on each side of the current one alive, so neighbouring pages of icons
        // are not rebuilt on every swipe.
        mPreviewAppPager.setOffscreenPageLimit(2);
        mPreviewAppPager.setClipToPadding(false);
        if (getResources().getBoolean(R.bool.is_tablet)) {
            // On tablets the pager is held to a 600 dp width instead of stretching across the
            // whole screen.
            mPreviewAppPager.getLayoutParams().width = UIUtils.valueToDp(600, getActivity());
        }
        mPageIndicator = (CirclePageIndicator) view.findViewById(R.id.page_indicators);
        mPageIndicator.setFillColor(Color.BLACK);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Phones are locked to portrait; tablets may rotate, which is why setupViews picks a
        // background per orientation.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The keyboard is closed before validating. Empty email or password shows an alert and never
     * reaches the presenter.
     */
    private void onLoginClick(String email, String password) {
        ALCUtils.closeSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            performLoginRequest(email, password);
        } else {
            UIUtils.simpleMessageAlert(getActivity(), getString(R.string.alert_enter_login_fields));
        }
    }

    private void performLoginRequest(String email, String password) {
        getPresenter().login(email, password);
    }

    /**
     * clearCache is true at both call sites, so every success path reaches the cache and
     * preference handling below.
     */
    private void notifyClientApp(@NonNull String rid, boolean clearCache) {
        if (clearCache) {
            // This must run before the two setStringPreference calls: it reads the old stored id,
            // and clearAllSharedPreferences would otherwise wipe the values just saved.
            clearOldCacheOnNewRestaurantID(rid);
            ALCUtils.setStringPreference("user_email", UIUtils.getText(mEmailET));
            ALCUtils.setStringPreference("restaurant_id", rid);
        }
        if (mListener != null) {
            mListener.onLoginSuccess(rid);
        }
    }

    @Override
    public void showContainer(@NonNull String rid) {
        notifyClientApp(rid, true);
    }

    @Override
    public void showPreviewApps(@NonNull PreviewApp previewApp) {
        // With 10 apps the adapter gets pages of 4, 4 and 2, and the indicator shows three dots.
        PreviewAppPagerAdapter previewAppPagerAdapter = new PreviewAppPagerAdapter(getReArrangedList(previewApp.apps));
        mPreviewAppPager.setAdapter(previewAppPagerAdapter);
        // Four or fewer apps fit on a single page, so swiping is turned off.
        mPreviewAppPager.setPagingEnabled(previewApp.apps.size() > 4);
        mPageIndicator.setViewPager(mPreviewAppPager);
        mPageIndicator.notifyDataSetChanged();
        mPreviewAppsTitle.setText(previewApp.title);
    }

    @Override
    public void showError(@StringRes int message) {
        UIUtils.simpleMessageAlert(getActivity(), getString(message));
    }

    @Override
    public void showLoadingIndicator() {
        showProgressDialog();
    }

    @Override
    public void hideLoadingIndicator() {
        dismissProgressDialog();
    }

    private class PreviewAppPagerAdapter extends FragmentPagerAdapter {
        /**
         * Each element is one page holding at most four apps; a null list reports zero pages.
         */
        private ArrayList<ArrayList<App>> mApps = null;

        public PreviewAppPagerAdapter(ArrayList<ArrayList<App>> apps) {
            // The child manager makes each page's getParentFragment() return this fragment, which
            // the icon click handler depends on.
            super(getChildFragmentManager());
            mApps = apps;
        }

        @Override
        public Fragment getItem(int position) {
            return PreviewAppFragment.newInstance(mApps.get(position));
        }

        @Override
        public int getCount() {
            return mApps != null ? mApps.size() : 0;
        }
    }

    // Splits the apps into pages of four items each
    private ArrayList<ArrayList<App>> getReArrangedList(ArrayList<App> apps) {
        int numOfItemsPerPage = 4;
        ArrayList<ArrayList<App>> appList = new ArrayList<>();
        ArrayList<App> pageItemList = null;
        int size = apps.size();
        // A new page starts at indices 0, 4, 8 and so on, so pageItemList is always created before
        // its first add. An empty input gives an empty page list.
        for (int i = 0; i < size; i++) {
            if (i % numOfItemsPerPage == 0) {
                pageItemList = new ArrayList<>();
                appList.add(pageItemList);
            }
            pageItemList.add(apps.get(i));
        }
        return appList;
    }

    private void clearOldCacheOnNewRestaurantID(String newRid) {
        final String oldRestId = ALCUtils.getSharedPreference().getString("restaurant_id", "");
        // Ids are compared without regard to case. When nothing is stored yet, the old id is the
        // empty default, so any non-empty new id triggers the wipe.
        if (!newRid.equalsIgnoreCase(oldRestId)) {
            MCLog.e("Change in RID - Clearing old RID cache");
            ShareUtils.clearFBInfo(getActivity());
            // Every stored preference is removed here, including the remembered email and id,
            // which notifyClientApp writes again right after this returns.
            ALCUtils.clearAllSharedPreferences();
            clearAllCacheData();
        }
    }

    private void clearAllCacheData() {
        ImageLoader.getInstance().clearCompleteApplicationData();
        FileLoader.clearJSONFileCache();
        GlobalVariables.getInstance().clearAllData();
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.lbl_progress_validating));
            mProgressDialog.setIndeterminate(true);
            // The user cannot dismiss the dialog; only hideLoadingIndicator or onDestroy closes
            // it.
            mProgressDialog.setCancelable(false);
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private String getAppInfoVersion() {
        String appVersion = ALCUtils.getCurrentApplicationVersion();
        String versionString = "Live";
        // The label is always prefixed with "Live"; for example, a version of "1.0" yields "Live :
        // 1.0".
        return String.format("%s : %s", versionString, appVersion);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left attached to a window
        // that is going away.
        dismissProgressDialog();
        super.onDestroy();
    }

    public static class PreviewAppFragment extends Fragment {
        public static final String KEY_APPS = "key.apps";
        /**
         * Every icon on the page is displayed with the same round-image options.
         */
        public DisplayImageOptions imageOptions = ALCUtils.getRoundImageOptions();

        public static PreviewAppFragment newInstance(ArrayList<App> apps) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_APPS, apps);
            PreviewAppFragment newFragment = new PreviewAppFragment();
            newFragment.setArguments(bundle);
            return newFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.preview_app_item, container, false);
            LinearLayout mainContainer = (LinearLayout) view.findViewById(R.id.main_container);

            // The page's apps travel as a serializable argument, so they survive the fragment
            // being re-created by its manager.
            final ArrayList<App> pageItemList = (ArrayList<App>) getArguments().getSerializable(KEY_APPS);
            final int itemSize = pageItemList.size();
            LinearLayout itemContainer;
            FrameLayout imageContainer;
            TextView appName;
            ImageView appIcon;
            // Item j fills the j-th child of main_container. Each child must be a LinearLayout
            // with a FrameLayout (ProgressBar at index 0, icon at index 1) followed by a label,
            // and the layout must provide at least as many children as the page has items. On a
            // short page the extra slots are left untouched.
            for (int j = 0; j < itemSize; j++) {
                itemContainer = (LinearLayout) mainContainer.getChildAt(j);
                imageContainer = (FrameLayout) itemContainer.getChildAt(0);
                appIcon = (ImageView) imageContainer.getChildAt(1);
                final ProgressBar progressBar = (ProgressBar) imageContainer.getChildAt(0);
                appName = (TextView) itemContainer.getChildAt(1);
                final App app = pageItemList.get(j);

                // The spinner is shown when the load starts and hidden on failure, completion or
                // cancellation, so it never stays visible after a load ends.
                progressBar.setVisibility(View.VISIBLE);
                appName.setText(app.label);
                // The restaurant id is kept on the icon view itself, so the click handler reads it
                // back instead of capturing the App.
                appIcon.setTag(app.rid);

                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(app.icon, appIcon, imageOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                });

                appIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping an icon logs in straight as that app's restaurant id, bypassing
                        // the email/password request but still going through the same cache wipe
                        // and listener path.
                        String rid = (String) view.getTag();
                        if (rid != null) {
                            ((PreviewLoginFragment) getParentFragment()).notifyClientApp(rid, true);
                        }
                    }
                });
            }
            return view;
        }
    }

}
