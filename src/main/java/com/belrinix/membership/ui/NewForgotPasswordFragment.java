/*
 * Shows a themed screen where a member enters an email, prefilled from PuttiMember.memberEmail,
 * and asks the server to send a password reset. setupViews styles every view from the NewTheme
 * read by the base class, and a recursive touch listener hides the soft keyboard when the user
 * taps outside a text field. Submitting checks for non-empty input, shows the host's loading view
 * and calls requestNewPassword. The callback then hides the loading view and either shows a
 * success dialog and pops back, logs out on codes 607 or 608, or shows the server's message. The
 * parent fragment must be a NewMembershipHostFragment, because setupViews and the base-class
 * helpers cast to it.
 */
package com.belrinix.membership.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.network.Callback;
import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;
import com.belrinix.membership.util.ErrorHandler;
import com.putti.puttimembership.R;

/*
 * Fragment for resetting a password
 */
public class NewForgotPasswordFragment extends BaseMembershipFragment implements View.OnClickListener {
    private ImageView backBtn;
    private TextView mEmailTextField;
    private MemberService mMemberService;

    /**
     * Use this factory: BaseMembershipFragment.onCreate reads these three arguments and throws if
     * the fragment has no arguments at all.
     */
    public static NewForgotPasswordFragment newInstance(String rid, NewTheme theme, boolean isTabletSize) {
        NewForgotPasswordFragment fragment = new NewForgotPasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_RID, rid);
        args.putParcelable(ARGUMENT_THEME, theme);
        args.putBoolean(ARGUMENT_IS_TABLET_SIZE, isTabletSize);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView runs, so the service already exists by the time the
        // reset button can be clicked.
        mMemberService = new RetrofitMemberService();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_forgot_password, container, false);
        setupViews(view);
        return view;
    }

    // Setup fragment view
    private void setupViews(View v) {
        // Email layout
        if (getTheme().getTxtFieldBgColor() != 0) {
            v.findViewById(R.id.layout_email).setBackgroundColor(getTheme().getTxtFieldBgColor());
        } else {
            // With no field colour in the theme, the title font colour's RGB is kept and its alpha
            // is forced to 0x40, about 25% opacity. Because & binds tighter than |, 0xFF112233
            // becomes 0x40112233.
            v.findViewById(R.id.layout_email).setBackgroundColor(getTheme().getTitleFontColor() & 0x00ffffff | 0x40000000);
        }
        // Email text field
        mEmailTextField = (TextView) v.findViewById(R.id.email_text_field);
        mEmailTextField.setTextColor(getTheme().getHeaderColor());
        mEmailTextField.setHintTextColor(getTheme().getTextHintColor());
        mEmailTextField.setTextColor(getTheme().getTitleFontColor());
        mEmailTextField.setText(PuttiMember.memberEmail);
        ImageView emailIconDisplay = (ImageView) v.findViewById(R.id.new_email_icon_display);
        emailIconDisplay.setBackgroundColor(Color.TRANSPARENT);
        emailIconDisplay.setColorFilter(getTheme().getBodyFontColor());
        ImageView logo = (ImageView) v.findViewById(R.id.logo_image);
        logo.setImageDrawable(getTheme().getIconDrawable());

        // A colour value of 0 means the theme sets no logo filter, so the drawable keeps its own
        // colours. The back button below uses the same check.
        if (getTheme().getLogoFilterColor() != 0) {
            logo.setColorFilter(getTheme().getLogoFilterColor());
        }
        // Back button
        if (!((NewMembershipHostFragment) getParentFragment()).hasToolbar()) {
            backBtn = (ImageView) v.findViewById(R.id.btn_back);
            if (getTheme().getLogoFilterColor() != 0) {
               backBtn.setColorFilter(getTheme().getLogoFilterColor());
            }
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackBtnClick(false);
                }
            });
        }

        // Submit button
        Button resetPasswordButton = (Button) v.findViewById(R.id.btn_reset_password);
        resetPasswordButton.setOnClickListener(this);
        if (getTheme().hasBtnBorder()) {
            // For bordered themes, the layout's button background must be a GradientDrawable.
            // Recolouring its fill keeps the border shape, while setBackgroundColor would replace
            // the whole drawable.
            GradientDrawable drawable = (GradientDrawable)resetPasswordButton.getBackground(); // cast to GradientDrawable
            drawable.setColor(getTheme().getHeaderBackgroundColor()); // set color
        } else {
            resetPasswordButton.setBackgroundColor(getTheme().getHeaderBackgroundColor());
        }

        resetPasswordButton.setTextColor(getTheme().getMenuCategoryFontColor());

        resetPasswordButton.setOnClickListener(this);
        TextView poweredBy = (TextView) v.findViewById(R.id.powered_by_text);
        poweredBy.setTextColor(getTheme().getBodyFontColor());

        setupKeyBoardListener(v);
    }
    /**
     * Walks the view tree depth-first, attaching a keyboard-hiding touch listener to every view
     * that is not an EditText. ViewGroups get the listener too, then recurse into each child.
     */
    public void setupKeyBoardListener(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                // Per-view state: ACTION_DOWN records the press position and ACTION_UP compares
                // the release position against it.
                private float startX;
                private float startY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = event.getX();
                            startY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP: {
                            float endX = event.getX();
                            float endY = event.getY();
                            if (isAClick(startX, endX, startY, endY)) {
                                hideSoftKeyboard(getActivity());
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so buttons and other views
                    // still get their own click handling.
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
     * Counts the touch as a click only if it moved at most 5 px on each axis. For example, down at
     * (10,10) and up at (14,16) gives dx 4 and dy 6, so it returns false.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        if (differenceX > 5 /* 5px */ || differenceY > 5 /* 5px */) {
            return false;
        }
        return true;
    }

    public void hideSoftKeyboard(Activity activity) {
        // The window token comes from the focused view, so both a non-null activity (null once the
        // fragment is detached) and a current focus are required.
        if(activity != null && activity.getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the reset button registers this listener. The visible back button uses its own
        // anonymous listener, but both paths call onBackBtnClick(false).
        int viewId = view.getId();
        if (viewId == R.id.btn_back) {
            // Handle back button click
            onBackBtnClick(false);
        } else if (viewId == R.id.btn_reset_password) {
            // Handle the submit button click
            onPasswordResetClick();
        }
    }

    // Attempt password reset request after input validation
    private void onPasswordResetClick() {
        String emailStr = mEmailTextField.getText().toString();
        // Empty input only shows a dialog, and the loading view is never turned on, so nothing
        // needs hiding.
        if (TextUtils.isEmpty(emailStr)) {
            showDialog(getString(R.string.msg_empty_email));
        } else {
            // Perform password reset request and show loading view
            showLoadingView(true);
            performPasswordResetRequest(emailStr);
        }
    }

    // Perform password reset request
    private void performPasswordResetRequest(String email) {
        mMemberService.requestNewPassword(email, new Callback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // The response can arrive after the fragment has been removed. Without an attached
                // fragment, getString would throw and getHostFragment would have no parent to
                // return.
                if (isAdded()) {
                    // Remove loading indicator and show appropriate message
                    showLoadingView(false);
                    switch (apiResponse.getStatus().getCode()) {
                        case 200: // Password reset success
                            showDialog(getString(R.string.msg_password_reset_success));
                            // The success dialog belongs to the host's activity, so it stays
                            // visible after this fragment is popped. The pop happens only while
                            // the fragment is resumed.
                            if (isResumed()) {
                                // Go back to the previous screen
                                onBackBtnClick(false);
                            }
                            break;
                        // Codes 607 and 608 both log the member out and show no dialog.
                        case 607: // Log out the member
                            PuttiMember.getInstance().logout();
                            break;
                        case 608: // Log out the member
                            PuttiMember.getInstance().logout();
                            break;
                        default: // API returned an error
                            showDialog(apiResponse.getStatus().getMessage());
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isAdded()) {
                    // Remove loading indicator and show appropriate message
                    showLoadingView(false);
                    // Transport failures, as opposed to API error codes, are reported as a toast,
                    // not as a dialog.
                    ErrorHandler.showErrorToast(getContext(), e, 0);
                }
            }
        });
    }
}
