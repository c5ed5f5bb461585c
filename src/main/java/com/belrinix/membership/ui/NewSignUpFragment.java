/*
 * Drives a membership sign-up or profile-edit form as a RecyclerView of fields fetched from the
 * member service. A successful fetch wraps the returned Fields in a MemberFields model, and the
 * adapter shows that model with a header row before it and a register footer after it. Text rows
 * write edits straight back into their Fields. Date rows open a date picker, and rows with option
 * values open the right drawer, whose close refreshes the list. The footer button validates
 * through MemberFields and posts the JSON to the update, finalize or register endpoint. A global
 * layout listener turns large height changes into local keyboard broadcasts.
 */
package com.belrinix.membership.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.model.Fields;
import com.belrinix.membership.model.MemberFields;
import com.belrinix.membership.model.MemberResponse;
import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.model.ProfileResponse;
import com.belrinix.membership.model.RegistrationFieldsResponse;
import com.belrinix.membership.network.Callback;
import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;
import com.belrinix.membership.util.CustomEvent;
import com.belrinix.membership.util.ErrorHandler;
import com.putti.puttimembership.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * Must be created through newInstance and hosted inside a NewMembershipHostFragment, because
 * onCreate reads the arguments and onViewCreated casts the parent fragment without checks.
 */
public class NewSignUpFragment extends BaseMembershipFragment implements View.OnClickListener {

    /**
     * Filled only by a successful registration-fields response, so it stays null in edit mode; it
     * is handed to the terms fragment when the terms link is tapped.
     */
    private String termsAndConditionsStr;
    private ImageView backBtn;
    private MemberService mMemberService;
    /**
     * Null until a fields request succeeds; the register footer that uses it only exists once
     * initRegistrationFields has set the adapter.
     */
    private MemberFields memberFields = null;
    private NewRightDrawer mRightDrawer;
    private View baseTitleView;
    private Toolbar mToolbar;
    private boolean mEditProfile;
    private RecyclerView inputListView;
    private LinearLayoutManager inputListViewLayoutManager;
    private RegisterFieldsAdapter fieldsAdapter;
    /**
     * Held in a field so onDestroyView can remove the same instance that onCreateView added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private boolean hasKeyBoardListener = false;
    /**
     * Shared with the layout listener so each keyboard transition is broadcast once, not on every
     * layout pass while the height stays changed.
     */
    private boolean isKeyboardOpen = false;
    /**
     * Set while a date picker is on screen so a repeated tap does not stack a second dialog.
     */
    private boolean showing = false;
    private DrawerLayout drawerLayout;

    private static final String KEY_EDIT_PROFILE = "editProfile";

    /**
     * The rid, theme and tablet flag go under the shared argument keys; the edit flag goes under
     * KEY_EDIT_PROFILE, which onCreate reads back with a false default.
     */
    public static NewSignUpFragment newInstance(String rid, NewTheme theme, boolean isTabletSize,
                                             boolean editProfile) {
        NewSignUpFragment fragment = new NewSignUpFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_RID, rid);
        arguments.putParcelable(ARGUMENT_THEME, theme);
        arguments.putBoolean(ARGUMENT_IS_TABLET_SIZE, isTabletSize);
        arguments.putBoolean(KEY_EDIT_PROFILE, editProfile);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * setupToolbar replaces this value with the host's toolbar, so a toolbar set here only lasts
     * until the view is created with a toolbar-bearing host.
     */
    public void setToolbar(Toolbar toolbar) {
        this.mToolbar = toolbar;
    }

    public boolean isEditProfile() {
        return mEditProfile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null, which only holds when the fragment comes from
        // newInstance.
        mEditProfile = getArguments().getBoolean(KEY_EDIT_PROFILE, false);
        mMemberService = new RetrofitMemberService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_sign_up, container, false);
        view.setBackgroundColor(getTheme().getBgColor());

        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        // Locked closed so the user cannot swipe the drawer open; openDrawer in onFieldClicked
        // still opens it, because the lock only blocks gestures.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        baseTitleView = view.findViewById(R.id.sign_up_title_base_view);
        backBtn = (ImageView) view.findViewById(R.id.btn_back);


        drawerLayout.findViewById(R.id.option_list_header).setBackgroundColor(
                getTheme().getSlideHeaderBackgroundColor());

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // The drawer edits a field's selected values, so rebinding on close makes the
                // text-view rows show the new valueAsString.
                fieldsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        mRightDrawer = (NewRightDrawer) view.findViewById(R.id.right_drawer);
        mRightDrawer.setTheme(getTheme());
        // The drawer asks to close itself through this listener, and the close goes to the END
        // gravity that onFieldClicked opened.
        mRightDrawer.setListener(new NewRightDrawer.Listener() {
            @Override
            public void closeDrawer() {
                drawerLayout.closeDrawer(Gravity.END);
            }
        });

        inputListView = (RecyclerView) view.findViewById(R.id.input_fields_list);
        // Lets the EditText in each row take focus before the list does, which selectNextField
        // relies on when it moves focus to a row.
        inputListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        inputListViewLayoutManager = new LinearLayoutManager(getActivity());
        inputListView.setLayoutManager(inputListViewLayoutManager);

        // Detects the soft keyboard opening or closing from large changes of the view height
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // Starts at 0, so the first layout pass only records a height and sends no broadcast.
            private int mPreviousHeight;

            @Override
            public void onGlobalLayout() {
                int newHeight = getView().getHeight();

                if (mPreviousHeight != 0) {

                    // Example: the height drops from 1800 to 1100 (-700, at most -300) and
                    // keyboard-active is sent; it then returns to 1800 (+700, above 300) and
                    // keyboard-dismiss is sent. Changes of 300 or less either way are treated as
                    // ordinary relayout.
                    if (((newHeight - mPreviousHeight) > 300) && (newHeight - mPreviousHeight != 0)) {
                        if (isKeyboardOpen) {
                            isKeyboardOpen = false;
                            Intent intent = new Intent("sign_up_keyboard_dismiss");
                            // Sent through the application context on a local broadcast, so only
                            // receivers in this app process see it.
                            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);
                        }

                    } else if (((newHeight - mPreviousHeight) <= -300) && (newHeight - mPreviousHeight != 0)) {
                        if (!isKeyboardOpen) {
                            isKeyboardOpen = true;
                            Intent intent = new Intent("sign_up_keyboard_active");
                            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);
                        }

                    }

                }
                // Updated on every pass, so each comparison is against the previous layout and not
                // the first one.
                mPreviousHeight = newHeight;
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        // Runs on every view creation, so returning to this fragment from the back stack fetches
        // the fields again.
        loadFields();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removed before super so getView() is still non-null and the listener does not outlive
        // the view hierarchy.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A host with a toolbar gets the toolbar setup; otherwise the in-layout title bar with its
        // own back button is used.
        if (((NewMembershipHostFragment) getParentFragment()).hasToolbar()) {
            setupToolbar();
        } else {
            setupTitleView();
        }
    }

    /**
     * In edit mode nothing happens, so the title bar keeps whatever visibility the layout gives
     * it.
     */
    private void setupTitleView() {
        if (!mEditProfile) {
            baseTitleView.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackBtnClick(false);
                }
            });
            // A logo filter colour of 0 is taken as unset, so the back icon and title keep their
            // layout colours.
            if (getTheme().getLogoFilterColor() != 0) {
                backBtn.setColorFilter(getTheme().getLogoFilterColor());
                ((TextView) baseTitleView.findViewById(R.id.title_text_view)).setTextColor(getTheme().getLogoFilterColor());
            }
        }
    }

    private void setupToolbar() {

        // Takes the host's toolbar and restyles it; any toolbar passed to setToolbar is
        // overwritten here.
        mToolbar = ((NewMembershipHostFragment) getParentFragment()).getToolbar();
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setBackgroundColor(getTheme().getHeaderBackgroundColor());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the shared toolbar title before leaving, because the host's toolbar stays
                // on screen after this fragment goes.
                mToolbar.setTitle("Membership");
                onBackBtnClick(false);
            }
        });

        if (mEditProfile) {
            EventBus eventBus = EventBus.getDefault();
            // Posted sticky so a subscriber that registers after this call still receives the
            // latest "toolbar" event.
            eventBus.postSticky(new CustomEvent("toolbar"));
            mToolbar.setTitle(R.string.lbl_profile);
            mToolbar.inflateMenu(R.menu.ms_menu);
            // Any menu item logs out, since the item is not checked; clearing the menu removes the
            // options that were inflated for the profile screen.
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    PuttiMember.getInstance().logout();
                    mToolbar.setTitle("Membership");
                    mToolbar.getMenu().clear();
                    return false;
                }
            });
        } else {
            // A subscribed member keeps the toolbar's current title; only unsubscribed users see
            // the sign-up title.
            if (!PuttiMember.isSubscribed)
                mToolbar.setTitle("Sign up");
        }
    }

    /**
     * Edit mode loads the member's current profile values; sign-up loads the blank registration
     * fields.
     */
    private void loadFields() {
        if (mEditProfile) {
            getProfileFieldsRequest();
        } else {
            getFieldsRequest();
        }
    }

    /**
     * setType is called first so getFieldType reflects the field's data. A date field opens the
     * picker, a field with option values opens the drawer, and a plain text field with no values
     * does nothing here. The keyboard is hidden before either dialog so it does not cover it.
     */
    public void onFieldClicked(Fields memberField, boolean fromKeyboardNext) {
        if (memberField != null) {

            memberField.setType();
            if (memberField.getFieldType() == Fields.FieldType.DATE) {
                hideSoftKeyboard(getActivity());
                selectFieldDate(memberField, fromKeyboardNext);
            } else if (memberField.getValues().size() > 0) {
                hideSoftKeyboard(getActivity());
                mRightDrawer.setupWithMemberField(memberField);
                drawerLayout.openDrawer(Gravity.END);
            }
        }
    }

    private void selectFieldDate(final Fields field, final boolean fromKeyboardNext) {
        // The same yyyy-MM-dd pattern parses the stored value and formats the picked date, so
        // values round-trip in one format.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar cal = Calendar.getInstance();
        // An empty value or one that fails to parse leaves the picker on today's date; the parse
        // error is only printed.
        if (!TextUtils.isEmpty(field.getValue())) {
            try {
                cal.setTime(dateFormat.parse(field.getValue()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                showing = false;
                // set() changes only the date parts, so the Calendar keeps its time of day; with
                // no stored value that time was taken before calToday, so picking today is not
                // judged to be in the future.
                cal.set(year, monthOfYear, dayOfMonth);
                Calendar calToday = Calendar.getInstance();
                // Example: today is the 10th and the user picks the 11th, so compareTo is
                // positive, an alert is shown and the field keeps its old value; the 10th or
                // earlier is stored.
                if (cal.compareTo(calToday) > 0) {
                    showAlert("Invalid date selected.");
                } else {
                    field.setValue(dateFormat.format(cal.getTime()));
                }
                // Focus still moves to the next row when the date was rejected, so keyboard
                // navigation goes on.
                if (fromKeyboardNext) {
                    fieldsAdapter.selectNextField(field);
                }
                fieldsAdapter.notifyDataSetChanged();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showing = false;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showing = false;
            }
        });

        // A dialog is built on every call but only shown when none is on screen; it cannot be
        // cancelled by back or an outside tap, so it closes through its buttons and the dismiss
        // listener clears the flag.
        if (!showing) {
            showing = true;
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Needs a focused view for its window token; with a null activity or no focus it does nothing.
     */
    public void hideSoftKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The terms text view in the footer uses this listener. The register button has its own
     * listener, which checks the terms box before it calls onRegisterBtnClick.
     */
    @Override
    public void onClick(View view) {
        hideSoftKeyboard(getActivity());
        int viewId = view.getId();
        if (viewId == R.id.btn_register) {
            onRegisterBtnClick();
        } else if (viewId == R.id.terms_conditions_text_view) {

            // Hosts with a toolbar get the themed terms fragment with the rid and tablet flag;
            // others get the simpler fragment with only the text.
            if (((NewMembershipHostFragment) getParentFragment()).hasToolbar()) {
                pushFragment(NewTermsAndConditionsFragment.newInstance(getRID(), getTheme(),
                        isTabletSize(), termsAndConditionsStr));
            } else {
                pushFragment(TermsAndConditionsFragment.getInstance(termsAndConditionsStr));
            }
        } else if (viewId == R.id.btn_back) {
            onBackBtnClick(false);
        }
    }

    private void onRegisterBtnClick() {
        // On failed validation the list is refreshed first so rows can show their state. A missing
        // field takes priority over password length. passwordTooShort is cleared so it does not carry
        // into the next attempt. Only these two flags stop the submit; any other failure falls
        // through to the request.
        if (!memberFields.hasValidated()) {
            fieldsAdapter.notifyDataSetChanged();
            if (memberFields.missingField) {
                Toast.makeText(getActivity(), getString(R.string.msg_required_filed), Toast.LENGTH_LONG).show();
                return;
            } else if (memberFields.passwordTooShort) {
                memberFields.passwordTooShort = false;
                Toast.makeText(getActivity(), "Password too short! Please enter a minimum of 8 characters", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Each branch sends the same JSON from getRequestParamString. Edit mode updates the
        // profile, an existing member finalizes the subscription, and anyone else registers as
        // new.
        if (mEditProfile) {
            updateRequest(new Gson().toJson(memberFields.getRequestParamString()));
        } else if (PuttiMember.isExists) {
            finalizeUserRegistration(new Gson().toJson(memberFields.getRequestParamString()));
        } else {
            registerUserRequest(new Gson().toJson(memberFields.getRequestParamString()));
        }
    }

    /**
     * Replaces both the model and the adapter on each load, so after a refetch the register button
     * checks the new model's validation.
     */
    private void initRegistrationFields(ArrayList<Fields> profileFields) {
        memberFields = new MemberFields(profileFields);
        fieldsAdapter = new RegisterFieldsAdapter(memberFields);
        inputListView.setAdapter(fieldsAdapter);
    }

    /**
     * The callback checks isAdded because the response can arrive after the fragment has left its
     * activity. The loading view is hidden after every status branch and after a failure.
     */
    private void getFieldsRequest() {
        showLoadingView(true);

        mMemberService.getRegistrationFields(getRID(), new Callback<RegistrationFieldsResponse>() {
            @Override
            public void onSuccess(RegistrationFieldsResponse registrationFieldsResponse) {
                if (isAdded()) {
                    switch (registrationFieldsResponse.getStatus().getCode()) {
                        case 200:
                            // On status 200 the form is built, and the terms text is kept both
                            // here for the terms link and on the PuttiMember singleton.
                            initRegistrationFields(registrationFieldsResponse.getData().getFields());
                            termsAndConditionsStr = registrationFieldsResponse.getData().getPuttiTNC();
                            PuttiMember.getInstance().setTNCStr(termsAndConditionsStr);
                            break;
                        // Statuses 607 and 608 both log the member out and build no form; any
                        // other code shows the server's message.
                        case 607:
                            PuttiMember.getInstance().logout();
                            break;
                        case 608:
                            PuttiMember.getInstance().logout();
                            break;

                        default:
                            showDialog(registrationFieldsResponse.getStatus().getMessage());
                            break;
                    }
                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isAdded()) {
                    ErrorHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);
                    showLoadingView(false);
                }
            }
        });
    }

    /**
     * On success the member id, token and expiry go to onLoginSuccess. A null response skips
     * straight to hiding the loading view.
     */
    private void registerUserRequest(String jsonFormatData) {
        showLoadingView(true);
        mMemberService.registerMember(getRID(), jsonFormatData, new Callback<MemberResponse>() {
            @Override
            public void onSuccess(MemberResponse memberResponse) {
                if (isAdded()) {
                    if (memberResponse != null) {
                        if (memberResponse.isSuccess()) {
                            Toast.makeText(getActivity(), "Sign up successful!", Toast.LENGTH_LONG).show();
                            onLoginSuccess(memberResponse.getData().getMemberID(),
                                    memberResponse.getData().getMemberToken(),
                                    memberResponse.getData().getMemberTokenExpires());
                        } else {
                            // Status 615 also sends a local member_pending broadcast before
                            // showing the message; other failures only show the message.
                            if (memberResponse.getStatus().getCode() == 615) {
                                Intent intent = new Intent("member_pending");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                showDialog(memberResponse.getStatus().getMessage());
                            } else {
                                showDialog(memberResponse.getStatus().getMessage());
                            }
                        }
                    }
                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isAdded()) {
                    ErrorHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);
                    showLoadingView(false);
                }
            }
        });
    }

    /**
     * Used for a user PuttiMember already marks as existing. Only status 615 gets the pending
     * broadcast and a dialog; other non-success codes only hide the loading view.
     */
    private void finalizeUserRegistration(String jsonFormatData) {
        showLoadingView(true);
        mMemberService.finalizeMemberSubscription(getRID(), jsonFormatData, new Callback<MemberResponse>() {
            @Override
            public void onSuccess(MemberResponse memberResponse) {
                if (isAdded()) {
                    if (memberResponse.isSuccess()) {
                        onLoginSuccess(memberResponse.getData().getMemberID(),
                                memberResponse.getData().getMemberToken(),
                                memberResponse.getData().getMemberTokenExpires());
                    } else {
                        if (memberResponse.getStatus().getCode() == 615) {
                            Intent intent = new Intent("member_pending");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            showDialog(memberResponse.getStatus().getMessage());
                        }
                    }
                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isAdded()) {
                    ErrorHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);
                    showLoadingView(false);
                }
            }
        });
    }

    /**
     * Status 200 fills the form with the member's current profile values. 607 and 608 log out
     * silently, 615 logs out and shows the message, and other codes show the message.
     */
    private void getProfileFieldsRequest() {
        showLoadingView(true);
        mMemberService.getMemberProfile(getRID(), new Callback<ProfileResponse>() {
            @Override
            public void onSuccess(ProfileResponse profileResponse) {
                if (isAdded()) {
                    switch (profileResponse.getStatus().getCode()) {
                        case 200:
                            initRegistrationFields(profileResponse.getData().getProfileFields());
                            break;
                        case 607:
                            PuttiMember.getInstance().logout();
                            break;
                        case 608:
                            PuttiMember.getInstance().logout();
                            break;
                        case 615:
                            PuttiMember.getInstance().logout();
                            showDialog(profileResponse.getStatus().getMessage());
                            break;
                        default:
                            showDialog(profileResponse.getStatus().getMessage());
                            break;
                    }
                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isAdded()) {
                    ErrorHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);
                    showLoadingView(false);
                }
            }
        });
    }

    /**
     * On status 200 the member attributes are fetched again through PuttiMember so cached profile
     * data matches the update; error codes are handled as in getProfileFieldsRequest.
     */
    private void updateRequest(String jsonFormData) {
        showLoadingView(true);
        mMemberService.updateMemberProfile(getRID(), jsonFormData, new Callback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isAdded()) {
                    switch (apiResponse.getStatus().getCode()) {
                        case 200:
                            Toast.makeText(getActivity(), getString(R.string.lbl_profile_updated), Toast.LENGTH_LONG).show();
                            PuttiMember.getInstance().getMemberAttributes(getRID());
                            break;
                        case 607:
                            PuttiMember.getInstance().logout();
                            break;
                        case 608:
                            PuttiMember.getInstance().logout();
                            break;
                        case 615:
                            PuttiMember.getInstance().logout();
                            showDialog(apiResponse.getStatus().getMessage());
                            break;
                        default:
                            showDialog(apiResponse.getStatus().getMessage());
                            break;
                    }
                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (isAdded()) {
                    ErrorHandler.showErrorToast(getContext(), e, Toast.LENGTH_SHORT);
                    showLoadingView(false);
                }
            }
        });
    }

    /**
     * items holds a header sentinel at index 0, then the model's fields in order, then null as the
     * footer. With three fields the size is 5 and the footer sits at position 4.
     */
    public class RegisterFieldsAdapter extends RecyclerView.Adapter {

        public final int VIEW_HOLDER_TYPE_FIELD = 0;
        public final int VIEW_HOLDER_TYPE_FOOTER = 1;
        public final int VIEW_HOLDER_TYPE_TEXT_VIEW = 2;
        public final int VIEW_HOLDER_TYPE_HEADER = 3;

        private ArrayList<Fields> items;
        private LayoutInflater mInflater;
        /**
         * Position whose row should take focus when bound; -1 means none. selectNextField sets it,
         * and the focus listener in bindFieldItem clears it.
         */
        private int mSelectedPosition = -1;

        public RegisterFieldsAdapter(MemberFields fields) {
            items = new ArrayList<>();
            Fields field = new Fields();
            field.setLabel("Header");
            items.add(field);
            // The adapter shares the model's Fields objects, so values written by watchers and
            // pickers are the ones getRequestParamString serializes.
            items.addAll(fields.items);
            items.add(null);
            mInflater = LayoutInflater.from(getActivity());

        }

        /**
         * null gives the footer and a label equal to "Header" gives the header row. Otherwise
         * setType runs and the field type picks the row: DATE, SINGLE_SELECT and MULTI_SELECT get
         * the read-only text view, while TEXT and every other type, such as EMAIL or PASSWORD,
         * keep the editable default.
         */
        @Override
        public int getItemViewType(int position) {
            int type = VIEW_HOLDER_TYPE_FIELD;
            Fields field = items.get(position);
            if (field == null) {
                type = VIEW_HOLDER_TYPE_FOOTER;
            } else {
                if (field.getLabel().equals("Header")) {
                    type = VIEW_HOLDER_TYPE_HEADER;
                } else
                    field.setType();
                Fields.FieldType fieldType = field.getFieldType();
                if (fieldType != null) {
                    switch (fieldType) {
                        case DATE:
                            type = VIEW_HOLDER_TYPE_TEXT_VIEW;
                            break;
                        case SINGLE_SELECT:
                            type = VIEW_HOLDER_TYPE_TEXT_VIEW;
                            break;
                        case MULTI_SELECT:
                            type = VIEW_HOLDER_TYPE_TEXT_VIEW;
                            break;
                        case TEXT:
                            type = VIEW_HOLDER_TYPE_FIELD;
                            break;
                    }
                }
            }
            return type;
        }

        /**
         * indexOf matches by equals, and an unknown field leaves the selection alone. For the last
         * field, position + 1 is the footer, which is bound without any focus request.
         */
        public void selectNextField(Fields field) {
            int position = items.indexOf(field);
            if (position != -1) {
                mSelectedPosition = position + 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;


            // The header row reuses ViewHolder_Footer as a plain holder, because its binder only
            // looks up child views through itemView.
            switch (viewType) {
                case VIEW_HOLDER_TYPE_FIELD:
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_new_text_field, parent, false);
                    viewHolder = new ItemLayout(view);
                    break;
                case VIEW_HOLDER_TYPE_FOOTER:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.footer_sign_up, parent, false);
                    viewHolder = new ViewHolder_Footer(view);
                    break;
                case VIEW_HOLDER_TYPE_TEXT_VIEW:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_new_text_view, parent, false);
                    viewHolder = new ItemLayoutView(view);
                    break;
                case VIEW_HOLDER_TYPE_HEADER:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.header_subscription, parent, false);
                    viewHolder = new ViewHolder_Footer(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The type is recomputed from the item, not taken from the holder, so the binder
            // matches the holder created for that type.
            int type = getItemViewType(position);
            switch (type) {
                case VIEW_HOLDER_TYPE_FIELD:
                    bindFieldItem(holder, items.get(position));
                    break;
                case VIEW_HOLDER_TYPE_FOOTER:
                    bindRegisterButton(holder);
                    break;
                case VIEW_HOLDER_TYPE_TEXT_VIEW:
                    bindFieldItemView(holder, items.get(position));
                    break;
                case VIEW_HOLDER_TYPE_HEADER:
                    bindRegisterHeader(holder);
                    break;
            }
        }

        /**
         * The row whose index equals mSelectedPosition requests focus. When focus arrives on a
         * non-editable field the listener returns early; any other focus change on the selected
         * row clears the selection, so later rebinds do not pull focus back.
         */
        private void bindFieldItem(RecyclerView.ViewHolder holder, final Fields field) {
            ItemLayout viewHolder = (ItemLayout) holder;
            viewHolder.setThemeColour(getTheme());
            viewHolder.setProperty(field);
            viewHolder.setImageView(getImageDrawable(field));
            boolean selected;
            if (mSelectedPosition == items.indexOf(field)) {
                selected = true;
            } else {
                selected = false;
            }
            // Captured at bind time, so the listener compares against the selection as it was when
            // the row was bound, not when focus later changes.
            final boolean isSelectedItem = selected;
            viewHolder.getTextField().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == true && !field.getIsEditable()) {
                        return;
                    }
                    if (isSelectedItem) {
                        mSelectedPosition = -1;
                    }
                }
            });

            if (selected) {
                viewHolder.getTextField().requestFocus();
            }
        }

        /**
         * getTextField returns the whole row, so both the tap that opens the picker or drawer and
         * the focus request apply to the row view.
         */
        private void bindFieldItemView(RecyclerView.ViewHolder holder, final Fields field) {
            final ItemLayoutView viewHolder = (ItemLayoutView) holder;
            viewHolder.setThemeColour(getTheme());
            viewHolder.setProperty(field);
            viewHolder.setImageView(getImageDrawable(field));

            boolean selected;
            if (mSelectedPosition == items.indexOf(field)) {
                selected = true;
            } else {
                selected = false;
            }

            viewHolder.getTextField().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFieldClicked(field, false);
                }
            });

            if (selected) {
                viewHolder.getTextField().requestFocus();
            }
        }

        private void bindRegisterHeader(RecyclerView.ViewHolder holder) {
            final ViewHolder_Footer viewHolder = ((ViewHolder_Footer) holder);
            LinearLayout subscribeLayout = (LinearLayout) viewHolder.itemView.findViewById(R.id.subscribe_info_layout);
            TextView subscriptionTxt = (TextView) viewHolder.itemView.findViewById(R.id.subscription_txt);
            TextView subscriptionSubTitle = (TextView) viewHolder.itemView.findViewById(R.id.subscription_sub_title);
            subscriptionSubTitle.setTextColor(getTheme().getBodyFontColor());
            subscriptionTxt.setTextColor(getTheme().getHeaderBackgroundColor());
            // The subscribe info is shown only to an existing member who is not yet subscribed;
            // everyone else has it hidden.
            if (PuttiMember.isSubscribed || !PuttiMember.isExists)
                subscribeLayout.setVisibility(View.GONE);
        }


        private void bindRegisterButton(RecyclerView.ViewHolder holder) {
            final ViewHolder_Footer viewHolder = ((ViewHolder_Footer) holder);
            Button btnRegister = (Button) viewHolder.itemView.findViewById(R.id.btn_register);
            final CheckBox acceptedTerms = (CheckBox) viewHolder.itemView.findViewById(R.id.accept_check_box);
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The terms box must be checked before validation runs; in edit mode
                    // bindRegisterButton checks it in code, so updates always pass this check.
                    if (!acceptedTerms.isChecked())
                        showAlert("Please accept our Terms and Conditions");
                    else
                        onRegisterBtnClick();
                }
            });

            TextView tncTextView = (TextView) viewHolder.itemView.findViewById(R.id.terms_conditions_text_view);
            tncTextView.setTextColor(getTheme().getBodyFontColor());
            tncTextView.setOnClickListener(NewSignUpFragment.this);

            // Edit mode hides the terms box and link and relabels the button, and the hidden box
            // is set to checked so the gate above lets the click through.
            if (isEditProfile()) {
                acceptedTerms.setVisibility(View.GONE);
                tncTextView.setVisibility(View.GONE);
                acceptedTerms.setChecked(true);
                acceptedTerms.setVisibility(View.GONE);
                btnRegister.setText("Update");
            }


            btnRegister.setBackgroundColor(getTheme().getHeaderBackgroundColor());
            btnRegister.setTextColor(getTheme().getMenuCategoryFontColor());

        }


        @Override
        public int getItemCount() {
            // Counts the header and footer rows, so it is always the number of fields plus two.
            return items.size();
        }

        private abstract class BaseViewHolder extends RecyclerView.ViewHolder {

            public BaseViewHolder(View itemView) {
                super(itemView);
            }
        }

        private class ViewHolder_Field extends BaseViewHolder {
            public View itemView;
            public NewSignUpFragment.ItemLayout itemLayout;

            public ViewHolder_Field(View itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }

        /**
         * Serves both the footer and the header rows, which only need their root view to look up
         * children.
         */
        private class ViewHolder_Footer extends BaseViewHolder {
            public View itemView;

            public ViewHolder_Footer(View itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }
    }

    /**
     * A single OK button cancels the dialog; it is used for the terms check and for rejected
     * dates.
     */
    private void showAlert(String msg) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getContext());
        alertDialog.setMessage(msg);
        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * The field type is checked first, then exact and case-sensitive label matches. Any other
     * field gets null, and setImageView then hides the icon.
     */
    private Drawable getImageDrawable(Fields fields) {
        Drawable drawable = null;
        Fields.FieldType fieldType = fields.getFieldType();
        if (fieldType == Fields.FieldType.DATE) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.icons_birthday);
        } else if (fieldType == Fields.FieldType.EMAIL) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.icons_email);
        } else if (fieldType == Fields.FieldType.PASSWORD) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.icons_password);
        } else if (fields.getLabel().equals("Gender")) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.icons_gender);
        } else if (fields.getLabel().equals("Phone")) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.icons_phone);
        } else if (fields.getLabel().equals("Address")) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.icons_address);

        }
        return drawable;
    }


    /**
     * setThemeColour looks up the child views, so it must run before setImageView or setProperty;
     * bindFieldItem calls them in that order.
     */
    public static class ItemLayout extends RecyclerView.ViewHolder {

        public View view;
        private ImageView imageView;
        private EditText textField;
        private NewTheme mTheme;
        private Fields memberField;
        private TextWatcher textWatcher;

        public ItemLayout(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        public void setImageView(Drawable image) {
            if (image != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(image);
                imageView.setColorFilter(mTheme.getBodyFontColor());
                imageView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        public void setThemeColour(NewTheme theme) {
            mTheme = theme;
            // Without a field background colour, the title font colour is used with its alpha
            // replaced by 0x40. Example: 0xFF112233 becomes 0x40112233, about 25% opacity; & binds
            // tighter than |, so the alpha is masked out before it is set.
            if (theme.getTxtFieldBgColor() != 0)
                view.setBackgroundColor(theme.getTxtFieldBgColor());
            else
                view.setBackgroundColor(theme.getTitleFontColor() & 0x00FFFFFF | 0x40000000);
            imageView = (ImageView) view.findViewById(R.id.icon_image_sign_up);
            textField = ((EditText) view.findViewById(R.id.text_field_edit));
            textField.setTextColor(theme.getTitleFontColor());
            textField.setHintTextColor(theme.getBodyFontColor());
        }

        /**
         * Calls setThemeColour again with the stored theme, so mTheme must already be set. Fields
         * with option values or a date only show their value, or their label, as the hint. Other
         * fields get the label as hint (with * when required), their current value as text and an
         * input type.
         */
        public void setProperty(Fields field) {
            field.setType();
            setThemeColour(mTheme);
            this.memberField = field;
            if (field.getValues().size() > 0 || field.getFieldType() == Fields.FieldType.DATE) {
                String value = memberField.valueAsString();
                if (value == null || value.isEmpty()) {
                    value = memberField.getLabel();
                }
                textField.setHint(value);
                textField.setVisibility(View.VISIBLE);
            } else {
                if (memberField.isRequired()) {
                    textField.setHint(memberField.getLabel() + "*");
                } else {
                    textField.setHint(memberField.getLabel());
                }
                textField.setText(memberField.getValue());
                textField.setVisibility(View.VISIBLE);
                // Password and email types get their text variations. Any TEXT field not labelled
                // Phone gets plain text, and a field labelled Phone gets the phone keypad whatever
                // its type.
                if (memberField.getFieldType() == Fields.FieldType.PASSWORD) {
                    textField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else if (memberField.getFieldType() == Fields.FieldType.EMAIL) {
                    textField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                } else if (memberField.getFieldType() == Fields.FieldType.TEXT && !memberField.getLabel().equals("Phone")) {
                    textField.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (memberField.getLabel().equals("Phone")) {
                    textField.setInputType(InputType.TYPE_CLASS_PHONE);
                }

                // Recycled holders would otherwise add one watcher per bind. The watcher reads the
                // holder's memberField at each edit, so typing always updates the field currently
                // bound to this row.
                textField.removeTextChangedListener(textWatcher);
                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        memberField.setValue(editable.toString());
                    }
                };
                textField.addTextChangedListener(textWatcher);

            }

        }

        public View getTextField() {
            return textField;
        }
    }

    /**
     * Read-only row for date and option fields; taps on it reach onFieldClicked through the
     * listener set in bindFieldItemView.
     */
    public static class ItemLayoutView extends RecyclerView.ViewHolder {

        public View view;
        private ImageView imageView;
        private TextView requiredTextView;
        private NewTheme mTheme;
        private Fields memberField;


        public ItemLayoutView(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        public void setImageView(Drawable image) {
            if (image != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(image);
                imageView.setColorFilter(mTheme.getBodyFontColor());
                imageView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        public void setThemeColour(NewTheme theme) {
            mTheme = theme;
            if (theme.getTxtFieldBgColor() != 0)
                view.setBackgroundColor(theme.getTxtFieldBgColor());
            else
                view.setBackgroundColor(theme.getTitleFontColor() & 0x00FFFFFF | 0x40000000);
            imageView = (ImageView) view.findViewById(R.id.icon_image_sign_up);
            requiredTextView = ((TextView) view.findViewById(R.id.text_field_view));
            requiredTextView.setTextColor(theme.getTitleFontColor());
            // Not focusable, so the tap goes to the row's click listener and the soft keyboard is
            // not opened for it.
            requiredTextView.setFocusable(false);
        }

        /**
         * Only fields with option values or a date set the text, using the value or else the
         * label.
         */
        public void setProperty(Fields field) {
            field.setType();
            setThemeColour(mTheme);
            this.memberField = field;
            if (field.getValues().size() > 0 || field.getFieldType() == Fields.FieldType.DATE) {
                String value = memberField.valueAsString();
                if (value == null || value.isEmpty()) {
                    value = memberField.getLabel();
                }
                requiredTextView.setText(value);
                requiredTextView.setVisibility(View.VISIBLE);
            }

        }

        public View getTextField() {
            return view;
        }

    }


}
