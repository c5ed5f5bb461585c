/*
 * Runs the password step for a member the email step found. It shows PuttiMember.memberEmail
 * read-only above a themed password field, and offers back navigation through either the host
 * toolbar or an in-layout button. Sign in checks the password length, then calls
 * MemberService.loginMember, whose status code chooses the outcome. Code 200 stores the email and
 * calls onLoginSuccess. Code 602 runs validateMember and then opens NewSignUpFragment with the
 * member id stored. Codes 607 and 608 log out, and any other code shows the server's message. The
 * forgot-password link opens NewForgotPasswordFragment.
 */
package com.belrinix.membership.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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
import com.belrinix.membership.model.MemberResponse;
import com.belrinix.membership.model.MemberValidateResponse;
import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.network.Callback;
import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;
import com.belrinix.membership.util.ErrorHandler;
import com.belrinix.membership.util.Utils;
import com.putti.puttimembership.R;

public class NewSignInPasswordFragment extends BaseMembershipFragment implements
        View.OnClickListener {

    /**
     * Assigned only when the host fragment has no toolbar.
     */
    private ImageView backBtn;
    private EditText mEditPassword;
    private TextView emailTxtField;
    /**
     * Created in onCreate and used by both loginRequest and validateRequest.
     */
    private MemberService mMemberService;
    private static final String TAG = NewSignInPasswordFragment.class.getSimpleName();
    /**
     * Either passed in by the email step through setToolbar or, if still null, fetched from the
     * host in setupToolbar.
     */
    private Toolbar mToolbar;


    /**
     * Unlike the email step, this fragment takes no create-account flag.
     */
    public static NewSignInPasswordFragment newInstance(String rid, NewTheme theme,
            boolean isTabletSize) {
        NewSignInPasswordFragment fragment = new NewSignInPasswordFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_RID, rid);
        arguments.putParcelable(ARGUMENT_THEME, theme);
        arguments.putBoolean(ARGUMENT_IS_TABLET_SIZE, isTabletSize);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMemberService = new RetrofitMemberService();
    }

    /**
     * Uses the toolbar passed in through setToolbar, else the parent's. The parent must be a
     * NewMembershipHostFragment. Toolbar back calls onBackBtnClick(true), while the in-layout back
     * button calls it with false.
     */
    private void setupToolbar() {

        if( mToolbar == null){
            mToolbar = ((NewMembershipHostFragment) getParentFragment()).getToolbar();
        }

        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setBackgroundColor(getTheme().getHeaderBackgroundColor());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // This replaces whatever navigation listener the email step had put on the shared toolbar,
        // so toolbar back now acts for this fragment.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackBtnClick(true);
            }
        });
    }

    public void setToolbar(Toolbar toolbar) {
        this.mToolbar = toolbar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_login_password, container, false);


        // The cast requires the parent to be a NewMembershipHostFragment. The toolbar and the
        // in-layout back button are mutually exclusive.
        if (((NewMembershipHostFragment) getParentFragment()).hasToolbar()) {
            setupToolbar();
        } else {
            backBtn = (ImageView) view.findViewById(R.id.btn_back);
            if(getTheme().getLogoFilterColor() != 0) {
                backBtn.setColorFilter(getTheme().getLogoFilterColor());
            }

            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(this);

        }

        view.setBackgroundColor(getTheme().getBgColor());

        mEditPassword = (EditText) view.findViewById(R.id.password_text_field);
        mEditPassword.requestFocus();
        emailTxtField = (TextView) view.findViewById(R.id.email_text_field);
        emailTxtField.setTextColor(getTheme().getTitleFontColor());
        // This relies on the email step having set the static memberEmail before this fragment was
        // created.
        emailTxtField.setText(PuttiMember.memberEmail);

        ImageView logo = (ImageView) view.findViewById(R.id.logo_image);
        logo.setImageDrawable(getTheme().getIconDrawable());
        if (getTheme().getLogoFilterColor() != 0) {
            logo.setColorFilter(getTheme().getLogoFilterColor());
        }

        mEditPassword.setTextColor(getTheme().getTitleFontColor());
        mEditPassword.setHintTextColor(getTheme().getBodyFontColor());

        Utils.setCursorDrawableColor(mEditPassword, getTheme().getHeaderColor());
        TextView forgotPasswordTextView = (TextView) view.findViewById(
                R.id.forgot_password_text_view);
        forgotPasswordTextView.setOnClickListener(this);
        forgotPasswordTextView.setTextColor(getTheme().getBodyFontColor());

        Button signButton = (Button) view.findViewById(R.id.btn_sign_in);
        signButton.setOnClickListener(this);
        if (getTheme().hasBtnBorder()) {
            GradientDrawable drawable = (GradientDrawable) signButton.getBackground();

            drawable.setColor(getTheme().getHeaderBackgroundColor());
        } else {
            signButton.setBackgroundColor(getTheme().getHeaderBackgroundColor());
        }

        signButton.setTextColor(getTheme().getMenuCategoryFontColor());

        // Both the password and email rows get the same background. The fallback keeps the title
        // colour's RGB with alpha 0x40; for example, 0xFF000000 becomes 0x40000000.
        if (getTheme().getTxtFieldBgColor() != 0) {
            view.findViewById(R.id.layout_password).setBackgroundColor(getTheme().getTxtFieldBgColor());
            view.findViewById(R.id.layout_email).setBackgroundColor(getTheme().getTxtFieldBgColor());

        } else {
            view.findViewById(R.id.layout_password).setBackgroundColor(
                    (getTheme().getTitleFontColor() & 0x00ffffff) | 0x40000000);
            view.findViewById(R.id.layout_email).setBackgroundColor(
                    (getTheme().getTitleFontColor() & 0x00ffffff) | 0x40000000);

        }

        ImageView imageIcon = (ImageView) view.findViewById(R.id.new_email_icon);
        imageIcon.setBackgroundColor(Color.TRANSPARENT);
        imageIcon.setColorFilter(getTheme().getBodyFontColor());

        ImageView emailIconDisplay = (ImageView) view.findViewById(R.id.new_email_icon_display);
        emailIconDisplay.setBackgroundColor(Color.TRANSPARENT);
        emailIconDisplay.setColorFilter(getTheme().getBodyFontColor());

        TextView poweredBy = (TextView) view.findViewById(R.id.powered_by_text);
        poweredBy.setTextColor(getTheme().getBodyFontColor());

        setupKeyBoardListener(view);


        return view;
    }

    /**
     * This does the same as the email step: every non-EditText view in the tree gets a listener
     * that hides the keyboard on a tap, and any earlier touch listener is replaced.
     */
    public void setupKeyBoardListener(View view) {

        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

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

                    // Returning false lets the sign-in button and the forgot-password link still
                    // receive their clicks.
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
     * The limit is inclusive, so a movement of exactly 5 pixels on an axis still counts as a tap,
     * while 6 does not.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        return !(differenceX > 5 || differenceY > 5);
    }


    public void hideSoftKeyboard(Activity activity) {
        if(activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * There is no fallback branch, because toolbar back uses its own listener from setupToolbar.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            onBackBtnClick(false);
        } else if (id == R.id.btn_sign_in) {
            onSignInBtnClick();
        } else if (id == R.id.forgot_password_text_view) {
            NewForgotPasswordFragment forgotPasswordFragment =
                    NewForgotPasswordFragment.newInstance(getRID(), getTheme(), isTabletSize());
            addFragment(forgotPasswordFragment);
        }
    }

    private void onSignInBtnClick() {
        String password = getPassword();
        // The password is not trimmed, so spaces count toward the length. A length of 0 shows the
        // empty-password message, 1 to 7 shows "Password too short", and 8 or more goes on to log
        // in.
        if (password.length() <= 0) {
            showDialog(getString(R.string.msg_empty_password));
        } else if( password.length() < 8) {
            showDialog("Password too short");
        }else {
            // The keyboard is closed before the request, while the password field still has focus.
            Utils.closeSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
            loginRequest(PuttiMember.memberEmail, password);
        }
    }

    private String getPassword() {
        return mEditPassword.getText().toString();
    }

    /**
     * This is reached only from status 602 in loginRequest. It shows the loading view again,
     * because that branch returned without hiding it.
     */
    private void validateRequest(String email, String password) {
        showLoadingView(true);
        mMemberService.validateMember(email, password, new Callback<MemberValidateResponse>() {
            @Override
            public void onSuccess(MemberValidateResponse memberValidateResponse) {
                // When isSuccess is false, the loading view is hidden and nothing else happens.
                if (isAdded() && memberValidateResponse.isSuccess()) {
                    validateMembershipSubscription(memberValidateResponse.getData()
                            .getMemberID());
                }
                showLoadingView(false);
            }

            @Override
            public void onFailure(Throwable e) {
                if (isAdded()) {
                   ErrorHandler.showErrorToast(getContext(), e,Toast.LENGTH_SHORT);
                    showLoadingView(false);
                }
            }
        });
    }

    private void validateMembershipSubscription(String memberID) {
        // The member id from validation is stored before moving to sign-up, which is opened with
        // the create flag false.
        PuttiMember.getInstance().setMemberData("member_id", memberID);
        NewSignUpFragment newFragment = NewSignUpFragment.newInstance(getRID(), getTheme(), isTabletSize(), false);
        addFragment(newFragment);
    }

    private void loginRequest(final String email, final String password) {
        showLoadingView(true);
        // The email argument is what gets stored on code 200, while the 602 branch reads the
        // static memberEmail and the field's current text again.
        mMemberService.loginMember(getRID(), email, password, new Callback<MemberResponse>() {
            @Override
            public void onSuccess(final MemberResponse memberResponse) {
                if (isAdded()) {
                    switch (memberResponse.getStatus().getCode()) {
                        case 200:
                            PuttiMember.getInstance().setMemberData("member_email",
                                    email);
                            onLoginSuccess(memberResponse.getData().getMemberID(),
                                    memberResponse.getData().getMemberToken(),
                                    memberResponse.getData().getMemberTokenExpires());
                            break;
                        case 602:
                            // The return skips the showLoadingView(false) after the switch, so the
                            // loading view stays up until validateRequest's callback hides it.
                            validateRequest(PuttiMember.memberEmail, getPassword());
                            return;
                        // Codes 607 and 608 both log out through PuttiMember with no dialog, then
                        // the loading view is hidden.
                        case 607:
                            PuttiMember.getInstance().logout();
                            break;
                        case 608:
                            PuttiMember.getInstance().logout();
                            break;
                        case 615:
                            showDialog(memberResponse.getStatus().getMessage());
                            break;
                        default:
                            showDialog(memberResponse.getStatus().getMessage());
                            break;
                    }
                    showLoadingView(false);
                }
            }


            @Override
            public void onFailure(Throwable e) {
                if (isAdded()) {
                    // A failed request shows this fixed message in a dialog, unlike the email
                    // step, which passes the Throwable to ErrorHandler.
                    showDialog("Something went wrong. Please try again.");
                    showLoadingView(false);
                }
            }
        });
    }
}
