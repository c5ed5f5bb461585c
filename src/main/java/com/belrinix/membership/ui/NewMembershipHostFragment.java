package com.belrinix.membership.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;
import com.belrinix.membership.util.CustomEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.putti.puttimembership.R;

import org.greenrobot.eventbus.EventBus;

/*
 * This fragment acts as a host for the Membership screens. All Membership Fragments will be added based
 * on the current user state and will be added on top of this fragment's layout.
 */
public class NewMembershipHostFragment extends BaseMembershipFragment {
    // Indicates from where the class is being inflated from.
    public enum EntryType { FROM_MEMBERSHIP_TAB, FROM_START, FROM_LOGOUT_FORCE_LOGIN, FROM_TICKET_CHECKOUT, FROM_NEW_TICKET_CHECKOUT };

    // Notifies the host about login and logout results
    public interface Callbacks {
        /**
         * Optional. The host checks for null before each call.
         */
        void loginSuccess();

        void logoutSuccess();
    }

    private ProgressDialog mProgressDialog;
    private EntryType mMembershipEntryType;
    private boolean hasToolbar;
    private Toolbar mToolbar;
    private View mLoadingIndicator;
    private Callbacks mCallbacks;
    private MemberService memberService;
    // Receives the "member_pending" broadcast
    private BroadcastReceiver mPendingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the back stack first, so sign-in becomes the only screen.
            Log.d("MembershipDebug", "mPendingReceiver: onReceive()");
            // Reset back stack of Membership
            clearBackStack();
            // Go to sign in screen
            goToSignIn();
        }
    };

    // Receives the "logout" broadcast
    private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("MembershipDebug", "mLogoutReceiver: onReceive()");
            // Reset back stack of Membership
            clearBackStack();
            // Notify the callbacks if login is required, else go back to sign in screen
            if (getTheme().isLoginRequired()) {
                if (mCallbacks != null) {
                    mCallbacks.logoutSuccess();
                }
            } else
                goToSignIn();
        }
    };

    public static NewMembershipHostFragment newInstance(String rid, NewTheme theme, boolean isTabletSize, EntryType entryType) {
        NewMembershipHostFragment fragment = new NewMembershipHostFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_RID, rid);
        args.putParcelable(ARGUMENT_THEME, theme);
        args.putBoolean(ARGUMENT_IS_TABLET_SIZE, isTabletSize);
        // Read back in onCreate. If it is missing, the switch in onLoginSuccess throws
        // NullPointerException on the null enum.
        args.putSerializable("membership_entry_type", entryType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super throws when arguments are missing, so getArguments below is non-null.
        super.onCreate(savedInstanceState);
        // Get entry type
        mMembershipEntryType = (EntryType) getArguments().getSerializable("membership_entry_type");
        memberService = new RetrofitMemberService();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the fragment layout
        View view = inflater.inflate(R.layout.activity_membership, container, false);
        // Set background color based on theme
        View fragmentContainer = view.findViewById(R.id.fragment_container);
        fragmentContainer.setBackgroundColor(getTheme().getBgColor());
        // Set 95% alpha for the fragment container
        fragmentContainer.getBackground().setAlpha((int)(255*.95));
        // Load the splash pictures based on theme
        FrameLayout splashViewTablet = (FrameLayout) view.findViewById(R.id.splash_view_tablet);
        ImageView splashImageView = (ImageView) view.findViewById(R.id.splash_image); // splash image view
        splashImageView.setVisibility(isTabletSize()? View.GONE : View.VISIBLE);
        splashViewTablet.setVisibility(isTabletSize() ? View.VISIBLE : View.GONE);
        if(isTabletSize()) {
            splashViewTablet.setBackgroundColor(getTheme().getHeaderBackgroundColor());
            ImageView splashIcon = (ImageView) view.findViewById(R.id.splash_icon);
            DisplayImageOptions.Builder optionBuilder = new DisplayImageOptions.Builder();
            optionBuilder.cacheInMemory(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(20));
            int drawableId = 0;
            if(drawableId > 0) {
                ImageLoader.getInstance().displayImage("drawable://" + drawableId, splashIcon, optionBuilder.build());
            }
        } else {
            int drawableId = 0;
            if(drawableId > 0) {
                splashImageView.setImageResource(drawableId);
            }
        }
        return view;
    }

    // Returns true if the object was entered from the Membership Tab
    public boolean isFromMembershipTab() {
        return mMembershipEntryType == EntryType.FROM_MEMBERSHIP_TAB;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only on first creation. After a restore, the child fragment manager rebuilds the
        // stack, and pushing again would stack a duplicate screen.
        if (savedInstanceState == null) {
            // Push the appropriate screen
            setupView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are active only between onResume and onPause. Broadcasts sent while this
        // fragment is paused are not received.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLogoutReceiver,
                new IntentFilter("logout"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPendingReceiver,
                new IntentFilter("member_pending"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLogoutReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPendingReceiver);
    }

    public void setupView() {
        // Go to the user profile if the user is logged in, else go to the sign in screen
        if (PuttiMember.getInstance().isMemberLoggedIn()) {
            goToUserProfile();
        } else {
            goToSignIn();
        }
    }

    // Set the toolbar and and the loading indicator views
    public void setToolbarAndLoadingView(Toolbar toolbar, View loadingIndicator) {
        mToolbar = toolbar;
        mLoadingIndicator = loadingIndicator;
        // Child screens read hasToolbar while building their views. They also take the toolbar
        // from goToSignIn, so call this before setupView runs.
        hasToolbar = (mToolbar != null);
    }

    // Returns true if the object has a toolbar
    public boolean hasToolbar() {
        return hasToolbar;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }
    public void setLoginSuccessCallback(Callbacks callbacks){
        mCallbacks = callbacks;
    }
    @Override
    public void onLoginSuccess(String memberID, String memberToken, String memberTokenExpire) {
        Log.d("MembershipDebug", "onLoginSuccess()");
        // Save member login details to preferences
        PuttiMember.getInstance().savePuttiMemberDataToPreference(memberID, memberToken, memberTokenExpire);
        // Start token expiry check for the logged in member
        PuttiMember.getInstance().startMemberTokenExpiryCheck();
        // Register device for the signed in member
        PuttiMember.getInstance().registerDeviceId();
        // Login data is saved, the expiry check started and the device registered before any
        // entry-type navigation.
        switch (mMembershipEntryType) {
            // Perform the steps based on the entry type
            case FROM_MEMBERSHIP_TAB:
                PuttiMember.getInstance().getMemberAttributes(getRID());
                clearBackStack();
                goToUserProfile();
                break;
            case FROM_START:
                PuttiMember.getInstance().getMemberAttributes(getRID());
                EventBus eventBus = EventBus.getDefault();
                eventBus.postSticky(new CustomEvent("start_success"));
                break;
            case FROM_LOGOUT_FORCE_LOGIN:
                // Pops the top entry of the activity's own manager, not this host's child stack.
                // Member attributes are not requested in this case.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
            case FROM_TICKET_CHECKOUT:
                PuttiMember.getInstance().getMemberAttributes(getRID());
                // getFragmentManager is the manager that holds this host, so the host itself is
                // popped.
                getFragmentManager().popBackStackImmediate();
                break;
            case FROM_NEW_TICKET_CHECKOUT:
                if (mCallbacks != null) {
                    // The callback fires before the attributes request and the sticky "success"
                    // event.
                    mCallbacks.loginSuccess();
                }
                PuttiMember.getInstance().getMemberAttributes(getRID());
                EventBus.getDefault().postSticky(new CustomEvent("success"));

                break;
            // Reached only by entry types without their own case. It behaves like the membership
            // tab, without requesting attributes.
            default:
                clearBackStack();
                goToUserProfile();
                break;
        }
    }

    // Go to sign in screen
    public void goToSignIn() {
        NewSignInEmailFragment newFragment = NewSignInEmailFragment.newInstance(getRID(), getTheme(), isTabletSize(), false);
        newFragment.setToolbar(mToolbar);
        addFragment(newFragment);
    }

    // Go to user profile screen
    public void goToUserProfile() {
        NewSignUpFragment userProfileFragment = NewSignUpFragment.newInstance(getRID(), getTheme(), isTabletSize(), true);
        addFragment(userProfileFragment);
    }

    // Adds a fragment to the backstack
    @Override
    protected void addFragment(Fragment newFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace plus addToBackStack lets back restore the previous screen.
        // commitAllowingStateLoss avoids an exception after state is saved, but such a transaction
        // can be lost on restore.
        transaction.replace(R.id.fragment_container, newFragment);
        // Add the transaction to the back stack
        transaction.addToBackStack(null);
        // Commit the transaction
        transaction.commitAllowingStateLoss();
    }

    // Adds a fragment to the current view
    @Override
    protected void pushFragment(Fragment newFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Unlike replace, add keeps the current fragment underneath the new one.
        transaction.add(R.id.fragment_container, newFragment);
        // Add the transaction to the back stack
        transaction.addToBackStack(null);
        // Commit the transaction
        transaction.commitAllowingStateLoss();
    }

    // Pop the whole back stack
    protected void clearBackStack() {
        Log.d("MembershipDebug", "clearBackStack()");
        FragmentManager manager = getChildFragmentManager();
        // An empty stack is skipped, since getBackStackEntryAt(0) would throw. Popping the first
        // entry inclusively empties the stack synchronously, so the next addFragment starts from
        // empty.
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStackImmediate(first.getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    // Toggle the loading indicator if one was set, else use a progress dialog.
    @Override
    public void showLoadingView(boolean show) {
        // A loading indicator from setToolbarAndLoadingView takes precedence over the progress
        // dialog.
        if(mLoadingIndicator != null)
            mLoadingIndicator.setVisibility(show? View.VISIBLE : View.GONE);
        else
            showProgressDialog(show);

    }

    // Shows an alert dialog with some user-defined message.
    @Override
    protected void showDialog(String msg) {
        // Not cancelable, so only OK closes it; the null listener means OK takes no other action.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.lbl_ok), null);
        dialog.show();
    }

    private void showProgressDialog(boolean show) {
        // The dialog is created once and reused. show() runs the dialog's onCreate, which installs
        // its default layout, so the custom layout is set after it to avoid being replaced.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity(),
                    ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.ms_progress_dialog);
        }
        if (show) {
            if (!mProgressDialog.isShowing())
                mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    private void showExitAlert() {
        String appName = getArguments().getString("app_name");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(appName);
        builder.setMessage(String.format(getString(R.string.msg_exit_app), appName));

        // Positive button click listener (OK)
        builder.setPositiveButton(getString(R.string.lbl_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        EventBus eventBus = EventBus.getDefault();
                        // Posted sticky after the dialog is dismissed, so a subscriber that
                        // registers later still gets "start_failed".
                        eventBus.postSticky(new CustomEvent("start_failed"));
                    }
                });

        // Negative button click listener (Cancel)
        builder.setNegativeButton(getString(R.string.lbl_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }
}
