/*
 * Runs the email step of membership sign-in and, when the ARGUMENT_IS_CREATE_ACCOUNT argument is
 * true, the email step of account creation, where the "or create account" controls are hidden and
 * Next reads "Sign up". A valid email is stored in PuttiMember and sent to
 * MemberService.checkMember. The response fills PuttiMember's static fields and picks the next
 * fragment: existing members go to NewSignInPasswordFragment and unknown addresses to
 * NewSignUpFragment, with a confirmation dialog whenever the result does not fit the current mode.
 * The toolbar given through setToolbar is shown while this fragment is resumed and is passed on to
 * the fragments it opens.
 */
package com.belrinix.membership.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.Settings;
import com.belrinix.membership.model.MemberCheckResponse;
import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.network.Callback;
import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;
import com.belrinix.membership.util.ErrorHandler;
import com.belrinix.membership.util.SingleToast;
import com.belrinix.membership.util.Utils;
import com.putti.puttimembership.R;

public class NewSignInEmailFragment extends BaseMembershipFragment implements View.OnClickListener {

    /**
     * Assigned only in create-account mode when the host fragment has no toolbar; otherwise it
     * stays null.
     */
    private ImageView backBtn;
    private EditText mEditEmail;
    private Button mButtonNext;
    /**
     * Created in onCreate and used by checkRequest for the member lookup.
     */
    private MemberService mMemberService;
    /**
     * May stay null if setToolbar is never called, which is why onResume and onPause check it
     * first.
     */
    private Toolbar mToolbar;
    /**
     * Read from the arguments in onCreate, before onCreateView, because setupViews branches on it.
     */
    private boolean createAccount = false;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the toolbar is visible only while this fragment is resumed.
        if(mToolbar != null){
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mToolbar != null){
            mToolbar.setVisibility(View.GONE);
        }
    }


    /**
     * Only the create-account flag has its key here; the other argument keys are used from the
     * base class.
     */
    protected static final String ARGUMENT_IS_CREATE_ACCOUNT = "isCreateAccount";

    /**
     * Puts every value into the arguments bundle rather than into fields, so onCreate and the
     * base-class getters read them from there.
     */
    public static NewSignInEmailFragment newInstance(String rid, NewTheme theme, boolean isTabletSize, boolean createAccount) {
        NewSignInEmailFragment fragment = new NewSignInEmailFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_RID, rid);
        arguments.putParcelable(ARGUMENT_THEME, theme);
        arguments.putBoolean(ARGUMENT_IS_TABLET_SIZE, isTabletSize);
        arguments.putBoolean(ARGUMENT_IS_CREATE_ACCOUNT, createAccount);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMemberService = new RetrofitMemberService();
        // getArguments() must be non-null, so instances are expected to come from newInstance.
        createAccount = getArguments().getBoolean(ARGUMENT_IS_CREATE_ACCOUNT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_login, container, false);
        // setupViews must run before the DEBUG block because it is what assigns mEditEmail, whose
        // window token that block uses.
        setupViews(view);
        if (Settings.DEBUG) {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mEditEmail.getWindowToken(), 0);
        }

        // Called on the root, so every view in the inflated tree gets the tap-to-hide-keyboard
        // listener.
        setupKeyBoardListener(view);

        return view;
    }

    private void setupViews(View view) {

        view.setBackgroundColor(getTheme().getBgColor());

        ImageView logo = (ImageView) view.findViewById(R.id.logo_image);
        logo.setImageDrawable(getTheme().getIconDrawable());
        // A filter colour of 0 means no tint, so the logo keeps its own colours.
        if (getTheme().getLogoFilterColor() != 0) {
            logo.setColorFilter(getTheme().getLogoFilterColor());
        }

        mButtonNext = (Button) view.findViewById(R.id.new_btn_next);

        // With a bordered theme, the background is cast to a GradientDrawable and only its fill is
        // changed, which keeps the drawable's shape; setBackgroundColor would swap in a plain
        // colour drawable instead.
        if (getTheme().hasBtnBorder()) {
            GradientDrawable drawable = (GradientDrawable) mButtonNext.getBackground();
            drawable.setColor(getTheme().getHeaderBackgroundColor());
        } else {
            mButtonNext.setBackgroundColor(getTheme().getHeaderBackgroundColor());
        }

        mButtonNext.setTextColor(getTheme().getMenuCategoryFontColor());

        mButtonNext.setOnClickListener(this);

        int headerColor = getTheme().getHeaderColor();

        if (getTheme().getTxtFieldBgColor() != 0) {
            view.findViewById(R.id.layout_email).setBackgroundColor(getTheme().getTxtFieldBgColor());
        } else {
            // Without a field colour, the title colour is reused at low opacity: & keeps its RGB
            // bits and | sets alpha to 0x40. For example, 0xFF336699 becomes 0x40336699, about 25%
            // opaque.
            view.findViewById(R.id.layout_email).setBackgroundColor(getTheme().getTitleFontColor() & 0x00ffffff | 0x40000000);
        }

        ImageView emailIcon = (ImageView) view.findViewById(R.id.new_email_icon);
        emailIcon.setBackgroundColor(Color.TRANSPARENT);
        emailIcon.setColorFilter(getTheme().getBodyFontColor());

        Button createAccButton = (Button) view.findViewById(R.id.new_btn_create_acc);

        // Sign-in mode: the create-account button and the "or" divider are styled and wired. In
        // create-account mode they are hidden below.
        if (!createAccount) {

            if (getTheme().hasBtnBorder()) {
                GradientDrawable drawable = (GradientDrawable) createAccButton.getBackground();
                drawable.setColor(getTheme().getHeaderBackgroundColor());
            } else {
                createAccButton.setBackgroundColor(getTheme().getHeaderBackgroundColor());
            }

            createAccButton.setTextColor(getTheme().getMenuCategoryFontColor());

            createAccButton.setOnClickListener(this);

            view.findViewById(R.id.line_left_or).setBackgroundColor(getTheme().getTitleFontColor());
            view.findViewById(R.id.line_right_or).setBackgroundColor(getTheme().getTitleFontColor());

            TextView txtOr = (TextView) view.findViewById(R.id.text_or);
            txtOr.setTextColor(getTheme().getBodyFontColor());
        } else {

            // The cast requires the parent to be a NewMembershipHostFragment. The toolbar's
            // navigation click reaches onClick and, unless its id matches a listed button, falls
            // into the final else, which calls onBackBtnClick(true).
            NewMembershipHostFragment fragment = (NewMembershipHostFragment) getParentFragment();

            if (fragment.hasToolbar()) {

                fragment.getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
                fragment.getToolbar().setNavigationOnClickListener(this);
            } else {

                backBtn = (ImageView) view.findViewById(R.id.btn_back);
                if (getTheme().getLogoFilterColor() != 0) {
                    backBtn.setColorFilter(getTheme().getLogoFilterColor());
                }

                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(this);

            }

            // Only Next changes its label. checkMemberStatus reads createAccount to decide what
            // Next leads to.
            mButtonNext.setText("Sign up");
            createAccButton.setVisibility(View.GONE);
            view.findViewById(R.id.line_left_or).setVisibility(View.GONE);
            view.findViewById(R.id.line_right_or).setVisibility(View.GONE);
            view.findViewById(R.id.text_or).setVisibility(View.GONE);
        }

        TextView poweredBy = (TextView) view.findViewById(R.id.powered_by_text);
        poweredBy.setTextColor(getTheme().getBodyFontColor());

        mEditEmail = (EditText) view.findViewById(R.id.email_text_field);
        mEditEmail.setTextColor(getTheme().getTitleFontColor());
        mEditEmail.setHintTextColor(getTheme().getBodyFontColor());
        // The cursor takes the header colour, while the text uses the title colour.
        Utils.setCursorDrawableColor(mEditEmail, headerColor);
    }

    public void setToolbar(Toolbar toolbar) {
        this.mToolbar = toolbar;
    }

    /**
     * Walks the tree depth-first. Every non-EditText view, containers included, gets its own
     * listener, and setOnTouchListener replaces any touch listener the view already had.
     */
    public void setupKeyBoardListener(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                // Each view gets its own anonymous listener, so these coordinates are kept
                // separately per view, between its DOWN and UP events.
                private float startX, startY, endX, endY;

                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            startX = event.getX();
                            startY = event.getY();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            endX = event.getX();
                            endY = event.getY();
                            if (isAClick(startX, endX, startY, endY)) {
                                hideSoftKeyboard(getActivity());
                            }
                            break;
                        }
                        default:
                            break;
                    }

                    // Returning false leaves the event unconsumed, so the view's normal handling,
                    // such as a button click, still happens.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupKeyBoardListener(innerView);
            }
        }
    }

    /**
     * This counts as a tap when neither axis moved more than 5 pixels. For example, start (10,10)
     * and end (15,14) gives differences of 5 and 4, which is a tap. End (10,16) gives a Y
     * difference of 6, which is not.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        return !(differenceX > 5 || differenceY > 5);
    }


    public void hideSoftKeyboard(Activity activity) {
        // With nothing focused there is no window token to use, so the call is skipped.
        if(activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void onNextButtonClick() {
        // Trimmed, so leading or trailing spaces neither fail the pattern nor get stored.
        String email = mEditEmail.getText().toString().trim();
        if (email.length() <= 0
                || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            SingleToast.makeText(getActivity(), getString(R.string.err_invalid_email),
                    Toast.LENGTH_LONG).show();
        } else {
            // The email is saved both through setMemberData and in the static memberEmail.
            // NewSignInPasswordFragment displays and logs in with the static value.
            PuttiMember.getInstance().setMemberData("member_email", email);
            PuttiMember.memberEmail = email;
            checkRequest(email);
        }
    }

    private void checkRequest(String email) {
        // The loading view stays up until a callback hides it.
        showLoadingView(true);
        mMemberService.checkMember(getRID(), email, new Callback<MemberCheckResponse>() {
            @Override
            public void onSuccess(MemberCheckResponse memberCheckResponse) {
                // isAdded guards against a response that arrives after the fragment was detached.
                // A response with isSuccess false only hides the loading view, with no message.
                if (isAdded() && memberCheckResponse.isSuccess()) {
                    checkMemberStatus(memberCheckResponse);
                }
                showLoadingView(false);
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure, both the error toast and hiding the loading view happen only while
                // the fragment is attached.
                if (isAdded()) {
                    ErrorHandler.showErrorToast(getContext(), e,Toast.LENGTH_SHORT);
                    showLoadingView(false);
                }
            }
        });
    }

    /**
     * There are four cases from exists × createAccount. Existing in sign-in mode goes straight to
     * the password step. Existing in create-account mode shows an "already in use" dialog offering
     * "Sign in". New in sign-in mode shows a dialog offering "Sign up". New in create-account mode
     * goes straight to sign-up.
     */
    private void checkMemberStatus(MemberCheckResponse memberCheckResponse) {
        PuttiMember.isExists = memberCheckResponse.getData().isMemberExists();
        PuttiMember.memberName = memberCheckResponse.getData().getMemberName();
        PuttiMember.memberSurname = memberCheckResponse.getData().getMemberSurname();
        PuttiMember.isSubscribed = memberCheckResponse.getData().isSubscribedToBusiness();

        if (PuttiMember.isExists) {
            NewSignInPasswordFragment newFragment = NewSignInPasswordFragment.newInstance(getRID(), getTheme(), isTabletSize());
            // Only the password fragment gets the toolbar passed on. The sign-up fragment is
            // created without it.
            newFragment.setToolbar(mToolbar);
            if (!createAccount) {
                addFragment(newFragment);
            } else {
                showAlert("This email is already in use. Please enter a different address or sign in", newFragment, "Sign in");
            }
        } else {
            // Runs before NewSignUpFragment is created, in both modes.
            PuttiMember.getInstance().removePuttiMemberDataFromPreference();
            NewSignUpFragment newFragment = NewSignUpFragment.newInstance(getRID(), getTheme(), isTabletSize(), false);
            if (!createAccount) {
                showAlert("We couldn’t find an account with this email address. Would you like to sign up?", newFragment, "Sign up");
            } else {
                addFragment(newFragment);
            }

        }
    }

    /**
     * Cancel only closes the dialog. The positive button adds the fragment that was built before
     * the dialog was shown, so a user who cancels leaves nothing added.
     */
    private void showAlert(String msg, final Fragment fragment, String buttonOk) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setMessage(msg);

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.setPositiveButton(buttonOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                addFragment(fragment);
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();

        // Looked up after show(), once the dialog has built its content. The message is then
        // centred on both axes.
        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Reached only through the in-layout back button, which exists only in create-account mode
        // without a host toolbar.
        if (id == R.id.btn_back) {
            onBackBtnClick(false);
        } else if (id == R.id.new_btn_next) {
            onNextButtonClick();
        } else if (id == R.id.new_btn_create_acc) {
            // Opens a create-account instance of this same class. Stored member data is cleared
            // first, and the current toolbar is passed on.
            PuttiMember.getInstance().removePuttiMemberDataFromPreference();
            NewSignInEmailFragment createAccount = NewSignInEmailFragment.newInstance(getRID(), getTheme(), isTabletSize(), true);
            createAccount.setToolbar(mToolbar);
            addFragment(createAccount);
        } else {
            onBackBtnClick(true);
        }
    }

}
