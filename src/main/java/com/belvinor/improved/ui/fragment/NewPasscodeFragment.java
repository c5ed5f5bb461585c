/*
 * Builds the passcode prompt, which has two modes chosen by whether a tab was given. In private
 * mode there is no back arrow, so the user cannot leave without a passcode. In stamps mode the
 * back arrow removes the prompt from the top container. A non-empty code goes to the parent
 * fragment, and the outcome comes back through onPasscodeVerified: a correct code closes the
 * prompt, and a wrong one shows a toast and clears the field for a retry.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

/**
 * Asks for a passcode: the private app's (no tab), or a stamps tab's staff passcode. The code goes
 * to the container (OnPasscodeEnteredListener), which has it checked.
 */
public class NewPasscodeFragment extends FeatureFragment implements NewStampsHostFragment.PassCodeVerifyListener {

    /**
     * The parent fragment must implement this, because the OK button casts getParentFragment to it
     * without a check.
     */
    public interface OnPasscodeEnteredListener {
        void onPasscodeEntered(String passcode);
    }

    private NewALCToolbar mToolbar;
    private EditText mPasscode;

    /**
     * @param tab the stamps tab, or null for the private app's passcode
     */
    public static NewPasscodeFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        return withArguments(new NewPasscodeFragment(), rid, themeInfo, tab, isTabletSize);
    }

    /**
     * The tab decides the mode: the private app's passcode has no tab, while a stamps passcode
     * always comes with its tab.
     */
    public boolean isPrivateModeView() {
        return getTab() == null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passcode, container, false);
        mToolbar = (NewALCToolbar) view.findViewById(R.id.toolbar_base);
        mToolbar.setHeaderTitle(isPrivateModeView() ? ALCUtils.getApplicationName() : getTab().getTitle());
        // Only the stamps prompt can be closed; the private prompt has no navigation icon, so it
        // stays on top until a correct code removes it.
        if (!isPrivateModeView()) {
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFragmentFromTopContainer(NewPasscodeFragment.this);
                }
            });
        }
        ((TextView) view.findViewById(R.id.passcode_message)).setText(
                isPrivateModeView() ? R.string.lbl_private_passcode : R.string.lbl_stamp_passcode);
        mPasscode = (EditText) view.findViewById(R.id.passcode);
        view.findViewById(R.id.passcode_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String passcode = UIUtils.getText(mPasscode);
                // An empty field is ignored, so no request is made for an empty code.
                if (!passcode.isEmpty()) {
                    ((OnPasscodeEnteredListener) getParentFragment()).onPasscodeEntered(passcode);
                }
            }
        });
        applyTheme(getThemeInfo());
        return view;
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
    }

    /**
     * mPasscode is set only in onCreateView, so this must not be called before the view exists.
     */
    public void clearPasscode() {
        mPasscode.setText("");
    }

    /**
     * A correct code removes this prompt from the top container and returns to the screen below; a
     * wrong code keeps the prompt, warns, and empties the field.
     */
    @Override
    public void onPasscodeVerified(boolean verified) {
        if (verified) {
            removeFragmentFromTopContainer(this);
        } else {
            UIUtils.showMessageToast(getActivity(), getString(R.string.alert_passcode_incorrect));
            clearPasscode();
        }
    }
}
