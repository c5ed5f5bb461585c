package com.belrinix.membership.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.util.CustomEvent;
import com.belrinix.membership.util.Utils;

import org.greenrobot.eventbus.EventBus;

/*
 * A base fragment class that contains common functionality for inheriting MembershipFragment classes
 */
public abstract class BaseMembershipFragment extends Fragment {
    /**
     * The same keys are used by every subclass's newInstance; onCreate below reads them back.
     */
    protected static final String ARGUMENT_RID = "rid";
    protected static final String ARGUMENT_THEME = "theme";
    protected static final String ARGUMENT_IS_TABLET_SIZE = "isTabletSize";
    private String mRID;
    private NewTheme mTheme;
    private boolean mIsTabletSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A fragment built without newInstance fails here at creation, not later as a null theme
        // during view setup.
        if (arguments == null)
            throw new IllegalArgumentException("Fragment arguments cannot be null");
        // A missing key yields a null rid or theme, and false for the tablet flag.
        mRID = arguments.getString(ARGUMENT_RID);
        mTheme = arguments.getParcelable(ARGUMENT_THEME);
        mIsTabletSize = arguments.getBoolean(ARGUMENT_IS_TABLET_SIZE);
    }

    // Handle onLoginSuccess event. To be overridden by subclasses to handle own onLoginSuccess logic.
    public void onLoginSuccess(String memberID, String memberToken, String memberTokenExpire) {
        getHostFragment().onLoginSuccess(memberID, memberToken, memberTokenExpire);
    }

    protected String getRID() {
        return mRID;
    }

    protected NewTheme getTheme() {
        return mTheme;
    }

    protected boolean isTabletSize() {
        return mIsTabletSize;
    }

    // Used for adding a new fragment to the backstack
    protected void addFragment(Fragment newFragment) {
        // The keyboard is closed before the transaction, while this fragment's view is still
        // attached.
        closeKeyboard();
        getHostFragment().addFragment(newFragment);
    }

    // Used for closing the keyboard
    private void closeKeyboard() {
        Utils.closeSoftKeyboard(getContext(), getView());
    }

    // Used for adding a new fragment on top of the current one
    protected void pushFragment(Fragment newFragment) {
        closeKeyboard();
        getHostFragment().pushFragment(newFragment);
    }

    // Handle back button click
    protected void onBackBtnClick(boolean updateToolbar) {
        closeKeyboard();
        if (updateToolbar) {
            EventBus eventBus = EventBus.getDefault();
            // Posted sticky, so a subscriber that registers later still receives the toolbar
            // event.
            eventBus.postSticky(new CustomEvent("toolbar"));
        }
        // Remove this fragment
        getHostFragment().getChildFragmentManager().popBackStack();
    }

    // Show a dialog message to the user
    protected void showDialog(String msg) {
        getHostFragment().showDialog(msg);
    }

    // Show loading indicator for API requests
    protected void showLoadingView(boolean show) {
        getHostFragment().showLoadingView(show);
    }

    // Get NewMembershipHostFragment (root fragment)
    protected NewMembershipHostFragment getHostFragment() {
        // This fragment must be a direct child of NewMembershipHostFragment. Any other parent
        // throws ClassCastException, and no parent returns null, so callers then throw
        // NullPointerException.
        return (NewMembershipHostFragment) getParentFragment();
    }
}
