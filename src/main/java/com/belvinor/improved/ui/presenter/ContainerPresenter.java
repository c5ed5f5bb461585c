/*
 * Loads the theme for one fixed restaurant id and decides which screen the attached view shows
 * next: an account error, a private-mode passcode prompt, a member login or the themed content.
 * The theme is requested from the network, falling back to a cached copy; a newer version is saved
 * to the cache before being applied. The flags carry state across view attachments: the first
 * attachment loads, a later one reloads only when loadOnNextResume was called, and otherwise the
 * held theme is replayed. All view calls go through getNullsafeView, so callbacks that arrive
 * while no view is attached become no-ops.
 */
package com.belvinor.improved.ui.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belvinor.ALCCoreApplication;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.app_initiator.AppInitiatorService;
import com.belvinor.API.network.app_initiator.RetrofitAppInitiatorService;
import com.belvinor.API.network.app_initiator.response.AppInitiatorResponse;
import com.belvinor.API.network.theme.RetrofitThemeService;
import com.belvinor.API.network.theme.ThemeService;
import com.belvinor.cache.theme.OrmliteThemeInfoCache;
import com.belvinor.cache.theme.ThemeInfoCache;
import com.belvinor.error.PuttiException;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.Md5;
import com.google.gson.Gson;
import com.belrinix.membership.PuttiMember;

import nucleus.presenter.Presenter;

public class ContainerPresenter extends Presenter<ContainerPresenter.View> {
    private static final String TAG = ContainerPresenter.class.getSimpleName();
    /**
     * Any other account state from the theme leads to showAccountErrorMessage.
     */
    private static final int ACCOUNT_STATE_VALID = 1;

    private final String mRID;
    private ThemeService mThemeService;
    private ThemeInfoCache mThemeInfoCache;
    private ThemeInfo mThemeInfo;

    /**
     * Once set by a successful passcode check, onThemeLoaded stops showing the private-mode view
     * on later replays.
     */
    private boolean hasPassedPrivateModeCheck = false;
    private boolean mShouldLoadOnNextResume = false;
    private boolean mIsFirstLoad = true;

    public ContainerPresenter(String rid) {
        mRID = rid;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        mThemeService = new RetrofitThemeService();
        mThemeInfoCache = new OrmliteThemeInfoCache(ALCCoreApplication.getAppContext());
    }

    @Override
    protected void onTakeView(ContainerPresenter.View view) {
        super.onTakeView(view);
        // Order matters: the first attachment always loads, even if loadOnNextResume was already
        // called, and a pending reload takes priority over replaying the held theme.
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
            loadTheme();
        } else if (mShouldLoadOnNextResume) {
            mShouldLoadOnNextResume = false;
            loadTheme();
        } else if (mThemeInfo != null) {
            onThemeLoaded(mThemeInfo);
        }
    }

    public String getRID() {
        return mRID;
    }

    public ThemeInfo getThemeInfo() {
        return mThemeInfo;
    }

    private void loadThemeFromCache() {
        ThemeInfo themeInfo = mThemeInfoCache.get(mRID);
        if (themeInfo != null) {
            // The cached object is converted to JSON and parsed again, the same way network
            // results are handled, so both sources produce identically parsed themes.
            themeInfo = JSONResponseParseHandler.parseThemeInfoResponse(new Gson().toJson(themeInfo));
            if (themeInfo != null) {
                mThemeInfo = themeInfo;
                onThemeLoaded(mThemeInfo);
            }
        }
    }

    public void loadOnNextResume() {
        // Consumed by the next onTakeView, which then fetches the theme again instead of replaying
        // the one held.
        mShouldLoadOnNextResume = true;
    }

    private void loadTheme() {
        getNullsafeView().showLoadingIndicator();
        mThemeService.getThemeRequest(mRID, new Callback<ThemeInfo>() {
            @Override
            public void onSuccess(ThemeInfo themeInfo) {
                themeInfo = JSONResponseParseHandler.parseThemeInfoResponse(new Gson().toJson(themeInfo));
                if (themeInfo != null) {
                    // A fetched theme replaces the current one only when none is held, or when the
                    // held version is empty or differs. For example, held "3" and fetched "3"
                    // changes nothing and re-shows nothing.
                    final boolean shouldLoadNewVersion = mThemeInfo == null
                            || TextUtils.isEmpty(mThemeInfo.getVersion())
                            || !mThemeInfo.getVersion().equals(themeInfo.getVersion());
                    if (shouldLoadNewVersion) {
                        mThemeInfo = themeInfo;
                        mThemeInfoCache.save(mThemeInfo, mRID);
                        onThemeLoaded(mThemeInfo);
                    }
                } else {
                    // If the network result cannot be parsed, the cached copy is used instead, as
                    // on failure.
                    loadThemeFromCache();
                }
                getNullsafeView().hideLoadingIndicator();
            }

            @Override
            public void onFailure(PuttiException error) {
                getNullsafeView().hideLoadingIndicator();
                loadThemeFromCache();
            }
        });
    }

    private void onThemeLoaded(ThemeInfo themeInfo) {
        getNullsafeView().hideLoadingIndicator();
        // The parameter and mThemeInfo are the same object at every call site, so tagging
        // mThemeInfo tags the theme being processed.
        mThemeInfo.setRID(mRID);
        // The theme's Facebook app id is published to a static setting that other code reads.
        ALCSettings.FB_APP_ID = mThemeInfo.getFbAppId();
        if (isAccountValid(themeInfo)) {
            // The account check comes first, then the private-mode gate, and only then the
            // membership check.
            if (themeInfo.shouldShowPrivateModeView() && !hasPassedPrivateModeCheck) {
                getNullsafeView().showPrivateModeView(themeInfo);
            } else {
                checkAndProcessForMembership(themeInfo);
            }
        } else {
            getNullsafeView().showAccountErrorMessage(themeInfo.getAccountEmail(), themeInfo.getErrorMssg());
        }
    }

    private boolean isAccountValid(ThemeInfo themeInfo) {
        return themeInfo.getAccountState() == ACCOUNT_STATE_VALID;
    }

    private void checkAndProcessForMembership(ThemeInfo themeInfo) {
        boolean isMembershipEnabled = false;
        // A single tab of type "members" is enough to enable membership.
        for (Tab tab : themeInfo.getTabsList()) {
            if (tab.getType().equals("members")) {
                isMembershipEnabled = true;
                break;
            }
        }

        // The membership singleton receives the application context before isMemberLoggedIn is
        // queried below.
        if (isMembershipEnabled) PuttiMember.getInstance().setAppContext(ALCCoreApplication.getAppContext());

        // Login is required only when membership is enabled and the theme forces login; in every
        // other case the content resumes directly.
        if (isMembershipEnabled && themeInfo.getForceLogin()) {
            if (PuttiMember.getInstance().isMemberLoggedIn()) {
                getNullsafeView().resumeWithTheme(themeInfo);
            } else {
                getNullsafeView().showLoginView(themeInfo);
            }
        } else {
            getNullsafeView().resumeWithTheme(themeInfo);
        }
    }

    public void performPrivateModeRequest(String passcode) {
        AppInitiatorService appInitiatorService = new RetrofitAppInitiatorService();
        // Only the MD5 hash of the passcode is sent.
        appInitiatorService.privateModeRequest(mRID, Md5.md5(passcode),new Callback<AppInitiatorResponse>() {
            @Override
            public void onSuccess(AppInitiatorResponse data) {
                // Success requires the status string to be exactly "true"; any other value counts
                // as a failed check.
                if (data.getStatus().equals("true")) {
                    getNullsafeView().onPrivateCheckedSuccess(mRID);
                    hasPassedPrivateModeCheck = true;
                } else {
                    hasPassedPrivateModeCheck = false;
                    getNullsafeView().onPrivateCheckedFail(mRID);
                }
            }

            @Override
            public void onFailure(PuttiException ex) {
                hasPassedPrivateModeCheck = false;
                getNullsafeView().onPrivateCheckedFail(mRID);
            }
        });
    }

    public interface View {
        public void resumeWithTheme(ThemeInfo themeInfo);

        public void showLoadingIndicator();

        public void hideLoadingIndicator();

        public void showAccountErrorMessage(String accountEmail, String errorMssg);

        public void showPrivateModeView(ThemeInfo themeInfo);

        public void showLoginView(ThemeInfo themeInfo);

        public void onPrivateCheckedSuccess(String rid);

        public void onPrivateCheckedFail(String rid);
    }

    /**
     * A no-op implementation returned by getNullsafeView while no view is attached, so callbacks
     * that finish late do not need null checks.
     */
    private View mDummyView = new View() {

        @Override
        public void resumeWithTheme(ThemeInfo themeInfo) {

        }

        @Override
        public void showLoadingIndicator() {

        }

        @Override
        public void hideLoadingIndicator() {
        }

        @Override
        public void showAccountErrorMessage(String accountEmail, String errorMssg) {

        }

        @Override
        public void showPrivateModeView(ThemeInfo themeInfo) {

        }

        @Override
        public void showLoginView(ThemeInfo themeInfo) {

        }

        @Override
        public void onPrivateCheckedSuccess(String rid) {

        }

        @Override
        public void onPrivateCheckedFail(String rid) {

        }
    };

    @NonNull
    public View getNullsafeView() {
        // getView() is null between view detachment and the next onTakeView; the no-op view is
        // substituted in that window.
        View view = getView();
        if (view == null) view = mDummyView;
        return view;
    }

}
