/*
 * Shows this device's stamp card for the Stamps tab: the number collected, the number required and
 * the reward. The card is loaded when the view is built. A stamp code from the scanner and a staff
 * passcode come back from the container through requestToVerifyPasscode, and each sends an
 * add-stamp request. Every reply goes through StampCardCallback, which redraws the card. For a
 * passcode, the callback also tells the listener whether the code was right.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.stamps.RetrofitStampsService;
import com.belvinor.API.network.stamps.StampsService;
import com.belvinor.API.network.stamps.response.StampCardResponse;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;

/**
 * The Stamps tab: this device's stamp card. A stamp is added for the tab's code, scanned, or for
 * the staff's passcode; both come back through the container.
 */
public class NewStampsHostFragment extends FeatureFragment {

    /**
     * Told whether the staff passcode was right.
     */
    public interface PassCodeVerifyListener {
        /**
         * verified is the server's success flag for an add-stamp request made with a passcode.
         */
        void onPasscodeVerified(boolean verified);
    }

    /**
     * One service sends both the first card request and each add-stamp request.
     */
    private final StampsService mStampsService = new RetrofitStampsService();
    private NewALCToolbar mToolbar;
    private TextView mCount;
    private TextView mReward;
    /**
     * Set from outside through the setter; it is told only about passcode requests, and only when
     * one is set.
     */
    private PassCodeVerifyListener mPassCodeVerifyListener;

    public static NewStampsHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewStampsHostFragment(), rid, themeInfo, tab, isTabletSize);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stamps, container, false);
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        setupFeatureToolbar(mToolbar);
        mCount = (TextView) view.findViewById(R.id.stamps_count);
        mReward = (TextView) view.findViewById(R.id.stamps_reward);
        view.findViewById(R.id.stamps_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner opens in the top container with the same tab, and its result is
                // expected back through the container.
                addFragmentToTopContainer(NewScannerFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), true, false, false));
            }
        });
        view.findViewById(R.id.stamps_passcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this tab starts the passcode prompt in stamps mode, with a back arrow
                // and the stamps message.
                addFragmentToTopContainer(NewPasscodeFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize()));
            }
        });
        // mCount and mReward are found above, so applyTheme can colour them here.
        applyTheme(getThemeInfo());
        // The first load is not a passcode request, so no listener is told about it.
        mStampsService.getStampCardRequest(mRID, getTab().getIndex(), ALCUtils.getDeviceID(), new StampCardCallback(false));
        return view;
    }

    public void setmPassCodeVerifyListener(PassCodeVerifyListener passCodeVerifyListener) {
        mPassCodeVerifyListener = passCodeVerifyListener;
    }

    /**
     * @param isPasscode whether code is the staff passcode rather than a scanned stamp code
     */
    public void requestToVerifyPasscode(String code, boolean isPasscode) {
        // A scanned code and a staff passcode go through the same request; only isPasscode
        // differs, and it also decides whether the reply reaches the listener.
        mStampsService.addStampRequest(mRID, getTab().getIndex(), ALCUtils.getDeviceID(), code, isPasscode,
                new StampCardCallback(isPasscode));
    }

    private class StampCardCallback implements Callback<StampCardResponse> {
        private final boolean mIsPasscode;

        StampCardCallback(boolean isPasscode) {
            mIsPasscode = isPasscode;
        }

        @Override
        public void onSuccess(StampCardResponse card) {
            // The listener is told before the isAdded check, so the passcode prompt hears the
            // outcome even when this fragment is no longer added.
            if (mIsPasscode && mPassCodeVerifyListener != null) {
                mPassCodeVerifyListener.onPasscodeVerified(card.isSuccess());
            }
            if (!isAdded()) {
                return;
            }
            // A message from the server is shown as a toast only when it is non-empty; the card is
            // redrawn either way.
            if (!TextUtils.isEmpty(card.getMessage())) {
                UIUtils.showMessageToast(getActivity(), card.getMessage());
            }
            // The collected and required counts fill the string resource in that order, for
            // example 3 and 10 for three of ten stamps.
            mCount.setText(getString(R.string.lbl_stamps_count, card.getCollected(), card.getRequired()));
            mReward.setText(card.getReward());
        }

        /**
         * On failure the listener is not told, so an open passcode prompt stays as it is, with the
         * code still entered.
         */
        @Override
        public void onFailure(PuttiException exception) {
            if (isAdded()) {
                PuttiExceptionHandler.showErrorToast(getContext(), exception, 0);
            }
        }
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        // mCount and mReward must already exist, which is why this runs only after onCreateView
        // has found them.
        mToolbar.setThemeInfo(themeInfo);
        mCount.setTextColor(ALCUtils.getColorInt(themeInfo.getTitleFontColor()));
        mReward.setTextColor(ALCUtils.getColorInt(themeInfo.getBodyFontColor()));
    }
}
