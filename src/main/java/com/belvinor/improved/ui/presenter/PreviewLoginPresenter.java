/*
 * Drives a login screen that also offers preview apps. On creation it fetches a preview-app list,
 * and login posts credentials to get an RID. Both requests report back through Handler callbacks,
 * which update the fields mLoggingIn, mPreviewApp and mRID and then call the view through
 * getNullSafeView, so a callback that arrives while no view is attached goes to a do-nothing view.
 * When a view is attached again, onTakeView replays the stored state: preview apps if they are
 * loaded, the loading indicator if a login is pending, and the container if an RID is already
 * known.
 */
package com.belvinor.improved.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.ALCCoreApplication;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.http.HttpConnection;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.PreviewApp;
import com.belvinor.service.PuttiService;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nucleus.presenter.Presenter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PreviewLoginPresenter extends Presenter<PreviewLoginPresenter.View> {

    private static final String TAG = PreviewLoginPresenter.class.getSimpleName();
    /**
     * True from the end of login until one of the three handled result messages arrives;
     * onTakeView reads it to restore the indicator on a newly attached view.
     */
    private boolean mLoggingIn = false;
    /**
     * Set only by a successful preview-apps fetch whose body parses; stays null on a failed
     * request, an empty body or a parse error.
     */
    private PreviewApp mPreviewApp;
    /**
     * Once the login is successful, this variable will hold the RID value
     */
    private String mRID;

    @Override
    protected void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        // Runs once per presenter creation, and the response may arrive before any view is
        // attached, which is why onTakeView calls showPreviewAppsIfAvailable too.
        loadPreviewApps();
    }

    @Override
    protected void onTakeView(View view) {
        super.onTakeView(view);
        showPreviewAppsIfAvailable();
        if (mLoggingIn) {
            view.showLoadingIndicator();
        }
        // Checked after the loading flag, so a known RID wins: the indicator is hidden again and
        // the container shown, even if a second login is pending.
        if (!TextUtils.isEmpty(mRID)) {
            view.hideLoadingIndicator();
            view.showContainer(mRID);
        }
    }

    public void login(String email, String password) {
        getNullSafeView().showLoadingIndicator();
        HttpConnection httpConnection = new HttpConnection(ALCCoreApplication.getAppContext());
        httpConnection.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message codes other than these three are ignored, which leaves mLoggingIn true
                // and the indicator showing.
                switch (msg.what) {
                    case HttpConnection.DID_ERROR:
                        mLoggingIn = false;
                        getNullSafeView().hideLoadingIndicator();
                        getNullSafeView().showError(R.string.server_error);
                        break;
                    case HttpConnection.DID_SUCCEED:
                        mLoggingIn = false;
                        getNullSafeView().hideLoadingIndicator();
                        String response = (String) msg.obj;
                        // A null or empty RID from the parser counts as rejected credentials
                        // (alert_login_error), not as a server failure.
                        String rid = JSONResponseParseHandler.parseNewLoginResponse(response);
                        if (TextUtils.isEmpty(rid)) {
                            getNullSafeView().showError(R.string.alert_login_error);
                        } else {
                            mRID = rid;
                            getNullSafeView().showContainer(rid);
                        }
                        break;
                    case HttpConnection.NO_NETWORK_CONNECTIVITY:
                        mLoggingIn = false;
                        getNullSafeView().hideLoadingIndicator();
                        getNullSafeView().showError(R.string.no_network);
                        break;
                }
            }
        });
        List<NameValuePair> postData = new ArrayList<>(2);
        postData.add(new BasicNameValuePair("email", email));
        postData.add(new BasicNameValuePair("pw", password));
        httpConnection.post(PuttiService.getCompleteURL("v2/get_rid.php"), postData);
        // Marks the request as pending so that a view attached before the response arrives shows
        // the loading indicator.
        mLoggingIn = true;
    }

    private void loadPreviewApps() {
        HttpConnection httpConnection = new HttpConnection(ALCCoreApplication.getAppContext());
        httpConnection.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only success is handled here; on an error or no network mPreviewApp stays null
                // and no preview apps are shown.
                switch (msg.what) {
                    case HttpConnection.DID_SUCCEED:
                        String response = (String) msg.obj;
                        // The raw response is written to the file cache before parsing, so it is
                        // stored even when parsing fails.
                        FileLoader.cacheJSONResponseAsFile(response, FileCache.PREVIEW_APPS());
                        mPreviewApp = getParsedPreviewApps(response);
                        showPreviewAppsIfAvailable();
                        break;
                }
            }
        });
        httpConnection.get(PuttiService.getCompleteURL("v2/simulator/template_accounts.php"));
    }

    private void showPreviewAppsIfAvailable() {
        // Shown only when parsing succeeded and the response set showApps to true.
        if (null != mPreviewApp && mPreviewApp.showApps) {
            getNullSafeView().showPreviewApps(mPreviewApp);
        }
    }

    private PreviewApp getParsedPreviewApps(String response) {
        PreviewApp previewApp = null;
        ObjectMapper objectMapper = new ObjectMapper();
        // Turning off unknown-property failures lets the response carry fields that PreviewApp
        // does not declare without failing the whole parse.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            // An empty response skips parsing and returns null, as a parse error does.
            if (!TextUtils.isEmpty(response)) {
                previewApp = objectMapper.readValue(response, PreviewApp.class);
            }
        } catch (IOException e) {
            Log.e(TAG, "getParsedPreviewApps: Error parsing into PreviewApp", e);
        }
        return previewApp;
    }

    /**
     * Returns the attached view or, if none is attached, mDummyView, so late Handler callbacks do
     * nothing instead of throwing NullPointerException.
     */
    private View getNullSafeView() {
        View view = getView();
        if (null == view) {
            view = mDummyView;
        }
        return view;
    }

    private View mDummyView = new View() {
        @Override
        public void showLoadingIndicator() {

        }

        @Override
        public void hideLoadingIndicator() {

        }

        @Override
        public void showContainer(@NonNull String rid) {

        }

        @Override
        public void showPreviewApps(PreviewApp previewApp) {

        }

        @Override
        public void showError(@StringRes int message) {

        }
    };

    /**
     * Screen contract for this presenter. onTakeView calls it directly, and the other methods
     * reach it through getNullSafeView.
     */
    public interface View {
        void showLoadingIndicator();

        void hideLoadingIndicator();

        void showContainer(@NonNull String rid);

        void showPreviewApps(@NonNull PreviewApp previewApp);

        void showError(@StringRes int message);
    }
}
