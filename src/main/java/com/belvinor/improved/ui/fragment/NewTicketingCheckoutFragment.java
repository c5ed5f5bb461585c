/*
 * Runs a ticket checkout screen. It shows the cart's price breakdown, billing fields and payment
 * methods, then takes one payment through PayPal, PayPal Express, Judo, DPS or a merchant
 * confirmation URL, and finally pushes a receipt. The presenter loads the data and answers through
 * the TicketingCheckoutPresenter.View callbacks, which fill shared state: mCartTotal, mCartId, the
 * currency, mDiscountCode/mDiscountAmount, mTref and mCurrentPaymentMethod. For Judo, PayPal and
 * DPS the pay button first requests a prepayment reference, then launches the provider's activity,
 * and onActivityResult turns its result into a payment reference or an online payment call. The
 * amount charged is parsed back out of the total label, so updatePrice must have run before any
 * payment starts.
 */
package com.belvinor.improved.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.API.network.RestClientV3;
import com.belvinor.API.network.alc_core_app.response.PaymentSettings;
import com.belvinor.API.network.menu.MenuAPIV3;
import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.API.network.menu.response.MobileConfirmationResponse;
import com.belvinor.API.network.order_history.response.OrderInfo;
import com.belvinor.API.network.ticketing.response.DiscountCodeResponse;
import com.belvinor.API.network.ticketing.response.PaymentMethod;
import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.R;
import com.belvinor.judo.AddCardActivity2;
import com.belvinor.model.BillingInfo;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.adapter.TicketingCheckoutPaymentMethodsAdapter;
import com.belvinor.ui.presenter.TicketingCheckoutPresenter;
import com.belvinor.ui.widget.TicketingLinearLayoutManager;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.UIUtils;
import com.google.gson.Gson;
import com.judopay.android.api.action.JudoPayments;
import com.belrinix.dpslibrary.ui.data.model.DpsPaymentInfo;
import com.belrinix.dpslibrary.ui.data.model.DpsResponse;
import com.belrinix.dpslibrary.ui.ui.DpsActivity;
import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.util.SingleToast;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view and as the payment methods adapter's selection callback. Its fields
 * hold the checkout state between the asynchronous presenter answers and the provider activity
 * results.
 */
public class NewTicketingCheckoutFragment extends NewTicketingBaseFragment implements TicketingCheckoutPresenter.View,
        TicketingCheckoutPaymentMethodsAdapter.Callback {


    /**
     * These request codes are matched in onActivityResult. A web checkout result does not trigger
     * a payment response request.
     */
    public static final int REQUEST_PAYPAL = 292;
    public static final int REQUEST_JUDO = 293;
    public static final int REQUEST_WEB_CHECKOUT = 294;
    /**
     * In a Judo result, the extra under KEY_PAYMENT_RESPONSE is a JSON string. Its
     * JUDO_PAYMENT_RESPONSE_KEY field becomes the payment reference.
     */
    public static final String KEY_PAYMENT_RESPONSE = "payment.response";
    public static final String JUDO_PAYMENT_RESPONSE_KEY = "yourPaymentReference";
    private static final String LOGID = NewTicketingCheckoutFragment.class.getSimpleName();
    /**
     * Argument keys are prefixed with the class's simple name, so they stay apart from the literal
     * keys the other arguments use.
     */
    private static final String ARGUMENT_AVAILABLE_TICKETS = LOGID + "ARGUMENT_AVAILABLE_TICKETS";
    private static final String ARGUMENT_PAYMENT_SETTINGS = LOGID + "ARGUMENT_PAYMENT_SETTINGS";
    /**
     * Keys for onSaveInstanceState. The remaining saved values use literal keys that onCreateView
     * reads back with the same strings.
     */
    private static final String STATE_CURRENT_USER_INFO = "currentUserInfo";
    private static final String STATE_CART_TOTAL = "cartTotal";
    private static final String STATE_CURRENT_PAYMENT_METHOD = "currentPaymentMethod";
    private static final String STATE_DISCOUNT_CODE = "discountCode";
    /**
     * Passed to PayPalConfiguration when the PayPal service starts.
     */
    private static String PAYPAL_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_PRODUCTION;
    /**
     * Static, so every instance shares it. It is assigned in onCreateView and passed to
     * JudoPayments.init as the server id.
     */
    private static int SERVER;
    private View mLoadingView;
    /**
     * Set by startPaypalService, so onDestroy stops the PayPal service only when this fragment
     * started it.
     */
    private boolean isPaypalServiceStarted = false;
    private TicketingCheckoutPresenter presenter;
    private PaymentMethod mCurrentPaymentMethod;
    private TicketingCheckoutPaymentMethodsAdapter mPaymentMethodsAdapter;
    private RecyclerView mPaymentMethodsRecycler;
    private BillingInfo mBillingInfo;
    private String mCartId;
    private String mCurrencySymbol;
    private String mCurrencyCode;
    /**
     * Prepayment reference from onPrepaymentResponse. It is used as the Judo payment reference,
     * the PayPal payment argument and the DPS reference, and it is sent in requestPaymentResponse.
     */
    private String mTref;
    private OrderInfo orderInfo;
    private MenuOrderSettings mMenuOrderSettings;
    private ArrayList<PaymentMethod> mPaymentMethods;
    /**
     * Cart total before discount and tax. Both updatePrice and the discount check start from this
     * value.
     */
    private double mCartTotal;
    /**
     * Holds a code only after onDiscountCodeResponse accepts it. A non-null value is what makes
     * the payment calls send a discount.
     */
    private DiscountCodeResponse mDiscountCode;
    /**
     * Recomputed by every updatePrice call. It is 0 when no code is set, but it is sent only
     * together with a code.
     */
    private Double mDiscountAmount;
    /**
     * Used only by paymentConfirmation to fetch the merchant confirmation URL.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    //Top Container
    private EditText txtCoupon;
    private TextView lblTotalPrice,
            lblDiscount,
            lblDiscountValue,
            lblTax,
            lblTaxValue,
            lblSubtotal,
            lblSubtotalValue,
            lblCoupon;
    private EditText fNameField,
            lNameField,
            emailField,
            addressField,
            cityField,
            notesField,
            phoneField;
    private Button btnRedeem;
    private Button payNow;
    private LinearLayout mTopSeparator;
    private View ticketCheckoutBilling;
    private View ticketCheckoutPaymentMethod;
    private View ticketingCartTop;
    private PaymentSettings mPaymentSettings;
    /**
     * Listens for "paypal_ticketing" local broadcasts. A "result" extra of 1 treats
     * "transaction_id" as the payment reference and moves on to the receipt. Any other value,
     * including a missing extra (default 0), counts as a cancel.
     */
    private BroadcastReceiver mPaypalXPaymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLoadingView();
            if (intent.getIntExtra("result", 0) == 1) {
                onPaymentResponse(intent.getStringExtra("transaction_id"));
            } else {
                hideLoadingView();
                showError("Payment canceled");
            }
        }
    };

    public NewTicketingCheckoutFragment() {

    }

    /**
     * Packs the screen's inputs into the arguments bundle. Of these keys, this class reads back
     * only the payment settings, in onActivityCreated.
     */
    public static NewTicketingCheckoutFragment newInstance(String rId, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, String device, ArrayList<Ticket> tickets, PaymentSettings paymentSettings) {

        NewTicketingCheckoutFragment fragment = new NewTicketingCheckoutFragment();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putParcelableArrayList(ARGUMENT_AVAILABLE_TICKETS, tickets);
        fragmentArgs.putString("rid", rId);
        fragmentArgs.putParcelable("featureTab", tab);
        fragmentArgs.putBoolean("isTabletSize", isTabletSize);
        fragmentArgs.putString(ARGUMENT_DEVICE, device);
        fragmentArgs.putParcelable("themeInfo", themeInfo);
        fragmentArgs.putParcelable(ARGUMENT_PAYMENT_SETTINGS, paymentSettings);

        fragment.setArguments(fragmentArgs);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container, no view is inflated and the receiver is not registered.
        if(container == null) {
            return null;
        }
        SERVER = 3;

        // The restored values let onActivityCreated redraw prices at once and let
        // retrieveAndSetFields prefer the restored billing info over the member profile or cache.
        if(savedInstanceState != null){
            mPaymentMethods = savedInstanceState.getParcelableArrayList("PAYMENT_METHODS");
            mCurrentPaymentMethod = savedInstanceState.getParcelable(STATE_CURRENT_PAYMENT_METHOD);
            mMenuOrderSettings = savedInstanceState.getParcelable("menuOrderSettings");
            orderInfo = savedInstanceState.getParcelable("orderInfo");
            mBillingInfo = savedInstanceState.getParcelable(STATE_CURRENT_USER_INFO);
            mDiscountCode = savedInstanceState.getParcelable(STATE_DISCOUNT_CODE);
            mCartTotal = savedInstanceState.getDouble(STATE_CART_TOTAL);
            mCartId = savedInstanceState.getString("cartId");
            mTref = savedInstanceState.getString("tref");
        }

        // This is unregistered in onDestroy, and here first, so a recreated view registers it once.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaypalXPaymentReceiver);
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mPaypalXPaymentReceiver, new IntentFilter("paypal_ticketing"));

        View v = inflater.inflate(R.layout.fragment_new_ticketing_checkout, container, false);
        setupView(v);
        return v;
    }

    /**
     * Billing info is taken from the live fields through getCurrentUserInfo, so typed text
     * survives recreation and is shown again by retrieveAndSetFields.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("PAYMENT_METHODS", mPaymentMethods);
        outState.putParcelable(STATE_CURRENT_PAYMENT_METHOD, mCurrentPaymentMethod);
        outState.putParcelable(STATE_CURRENT_USER_INFO, getCurrentUserInfo());
        outState.putParcelable(STATE_DISCOUNT_CODE, mDiscountCode);
        outState.putDouble(STATE_CART_TOTAL, mCartTotal);
        outState.putString("cartId", mCartId);
        outState.putString("tref", mTref);
    }

    @Override
    public void setupView(View v) {
        super.setupView(v);
        setToolBar(-1001, "Check out", false, false);
    }

    /**
     * Wires the screen once the view exists. It finds the views, themes them, binds the presenter
     * and starts loading payment methods. applyTheme runs last because it dereferences the labels,
     * buttons and separator found here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be read before any updatePrice call, which formats every price and the tax through
        // these settings.
        mPaymentSettings = getArguments().getParcelable(ARGUMENT_PAYMENT_SETTINGS);
        // The adapter gets this fragment as its callback, so a tap on a method lands in
        // paymentItemSelected.
        mPaymentMethodsAdapter = new TicketingCheckoutPaymentMethodsAdapter(this, getThemeInfo());
        presenter = new TicketingCheckoutPresenter();

        ticketCheckoutBilling = getView().findViewById(R.id.ticketing_checkout_billing_container);
        ticketCheckoutPaymentMethod = getView().findViewById(R.id.ticketing_checkout_payment_method_container);
        ticketingCartTop = getView().findViewById(R.id.ticketing_cart_top_container);
        mPaymentMethodsRecycler = (RecyclerView) getView().findViewById(R.id.ticketing_checkout_payment_method);

        TextView paymentMethodTitle = (TextView) getView().findViewById(R.id.ticketing_payment_method);
        paymentMethodTitle.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        ((TextView) getView().findViewById(R.id.ticketing_billing)).setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        ((TextView) getView().findViewById(R.id.ticketing_checkout_total)).setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        ((TextView) getView().findViewById(R.id.text_coupon)).setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        getView().findViewById(R.id.ticketing_checkout_background).setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        mTopSeparator = (LinearLayout) getView().findViewById(R.id.separator0);
        mTopSeparator.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));

        mPaymentMethodsRecycler.setLayoutManager(new TicketingLinearLayoutManager(getView().getContext(), LinearLayoutManager.VERTICAL, false));
        mPaymentMethodsRecycler.setAdapter(mPaymentMethodsAdapter);

        //Top Container
        lblTotalPrice = (TextView) getView().findViewById(R.id.ticketing_cart_price_label);
        lblDiscount = (TextView) getView().findViewById(R.id.text_discount);
        lblDiscountValue = (TextView) getView().findViewById(R.id.text_discount_value);
        lblTax = (TextView) getView().findViewById(R.id.ticketing_tax);
        lblTaxValue = (TextView) getView().findViewById(R.id.ticketing_tax_value);
        lblSubtotal = (TextView) getView().findViewById(R.id.ticketing_subtotal);
        lblSubtotalValue = (TextView) getView().findViewById(R.id.ticketing_subtotal_value);
        lblCoupon = (TextView) getView().findViewById(R.id.text_coupon);
        txtCoupon = (EditText) getView().findViewById(R.id.field_coupon);
        btnRedeem = (Button) getView().findViewById(R.id.button_redeem_coupon);

        //Footer Button
        payNow = (Button) getView().findViewById(R.id.ticketing_checkout_bottom_button);

        //Billing user fields
        fNameField = (EditText) getView().findViewById(R.id.checkout_billing_fName);
        lNameField = (EditText) getView().findViewById(R.id.checkout_billing_lName);
        emailField = (EditText) getView().findViewById(R.id.checkout_billing_email);
        addressField = (EditText) getView().findViewById(R.id.checkout_billing_address);
        cityField = (EditText) getView().findViewById(R.id.checkout_billing_city);
        notesField = (EditText) getView().findViewById(R.id.checkout_billing_notes);
        phoneField = (EditText) getView().findViewById(R.id.checkout_billing_phone);

        // The spinner starts hidden. showLoadingView shows it while a payment round-trip is in
        // flight.
        mLoadingView = getView().findViewById(R.id.loading_indicator);
        mLoadingView.setVisibility(View.GONE);
        // A recreated screen shows the saved prices at once; the DPS result reads the total label.
        if (savedInstanceState != null) {
            updatePrice();
        }


        // The view is set before initialize and the requests, so presenter callbacks have a target
        // when they arrive.
        presenter.setView(this);
        presenter.initialize(mRID, getActivity().getApplicationContext());
        showView();
        presenter.requestPaymentMethods();


        payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only name, email, address, city and phone are passed for validation, so the
                // notes field is never required. cardPayNow runs only when the presenter accepts
                // all of them.
                if (presenter.checkCheckoutInformationFields(
                        fNameField.getText().toString(),
                        lNameField.getText().toString(),
                        emailField.getText().toString(),
                        addressField.getText().toString(),
                        cityField.getText().toString(),
                        phoneField.getText().toString())
                        ) {
                    cardPayNow();
                }
            }
        });

        btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A code is sent only when the coupon field is not empty. The answer comes back
                // through onDiscountCodeResponse.
                if(!UIUtils.isEmpty(txtCoupon)){
                    presenter.checkDiscountCode(txtCoupon.getText().toString());
                }
            }
        });

        applyTheme(getThemeInfo());
    }

    /**
     * Recolors every themed view from the ThemeInfo. The recycler's background must be a
     * GradientDrawable, or the cast throws ClassCastException.
     */
    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        TextView paymentMethodTitle = (TextView) getView().findViewById(R.id.ticketing_payment_method);
        paymentMethodTitle.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        ((TextView) getView().findViewById(R.id.ticketing_billing)).setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        ((TextView) getView().findViewById(R.id.ticketing_checkout_total)).setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        getView().findViewById(R.id.ticketing_checkout_background).setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        mTopSeparator.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        payNow.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
        payNow.setTextColor(ALCUtils.getColorInt(getThemeInfo().getHeaderColor()));
        lblTotalPrice.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        lblDiscount.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        lblDiscountValue.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        lblCoupon.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        lblTax.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        lblTaxValue.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        lblSubtotal.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        lblSubtotalValue.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        ticketingCartTop.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));

        setBodyColor(txtCoupon);
        setBodyColor(fNameField);
        setBodyColor(lNameField);
        setBodyColor(emailField);
        setBodyColor(addressField);
        setBodyColor(cityField);
        setBodyColor(notesField);
        setBodyColor(phoneField);
        setBodyColor(btnRedeem);

        GradientDrawable drawable = (GradientDrawable) mPaymentMethodsRecycler.getBackground();
        // Draws a 3-pixel border in the body font color around the methods list and fills it with
        // the background color.
        drawable.setStroke(3, ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        drawable.setColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));

        // The adapter themes its own rows. Methods already loaded pick up the new colors through
        // it.
        mPaymentMethodsAdapter.applyTheme(themeInfo);
    }

    /**
     * Handles every launched provider activity. The loading view goes up first. With RESULT_OK,
     * each case stores a payment reference, and unless the case clears requestPaymentResponse,
     * requestingPaymentResponse reports it with the billing fields. Any result other than
     * RESULT_OK or 101, including RESULT_CANCELED, shows "Payment canceled".
     */
    @Override
    public void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        showLoadingView();
        // Stays empty when no member is signed in, and the empty id is then sent.
        String memberId = "";
        boolean requestPaymentResponse = true;
        if (response == Activity.RESULT_OK) {
            if(PuttiMember.getInstance().isMemberLoggedIn()){
                memberId = PuttiMember.getInstance().getMemberData("member_id");

            }
            switch (request){
                case REQUEST_PAYPAL:
                    // PayPal's proof of payment supplies the payment id that is used as the
                    // reference.
                    PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                    presenter.setPaymentReference(confirm.getProofOfPayment().getPaymentId());
                    break;
                case REQUEST_JUDO:

                    try {
                        // If the JSON cannot be parsed, the trace is printed and the presenter's
                        // reference is left unchanged. The request after the switch still runs.
                        JSONObject reader = new JSONObject(data.getExtras().getString(KEY_PAYMENT_RESPONSE));
                        presenter.setPaymentReference(reader.getString(JUDO_PAYMENT_RESPONSE_KEY));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case REQUEST_WEB_CHECKOUT:
                    requestPaymentResponse = false;
                    break;
                // Result of the DPS activity that continueToDPSPayment starts with this request
                // code. The payment is completed through makeOnlinePayment instead of
                // requestingPaymentResponse.
                case 297:

                    DpsResponse dps = data.getExtras().getParcelable("dpsResponse");

                    // Every character except digits and dots is stripped from the formatted total,
                    // so "$1,234.50" becomes "1234.50", which parses to 1234.5.
                    Double total = Double.parseDouble(lblTotalPrice.getText().toString().replaceAll("[^.0-9]",""));
                    requestPaymentResponse = false;
                    String discountCode = null;
                    Double discountAmount = null;
                    if (mDiscountCode != null) {
                        discountCode = mDiscountCode.getCode();
                        discountAmount = mDiscountAmount;
                    }

                    // Unlike the other cases, this uses the member id straight from PuttiMember.
                    // The DPS response and total are serialized by Gson into the additional-data
                    // JSON.
                    presenter.makeOnlinePayment(mCurrentPaymentMethod.getTypeString(),
                            mCartId,
                            PuttiMember.getInstance().getMemberData("member_id"),
                            emailField.getText().toString(),
                            fNameField.getText().toString(),
                            lNameField.getText().toString(),
                            addressField.getText().toString(),
                            getUDID(getActivity().getApplicationContext()),
                            discountCode,
                            discountAmount,
                            new Gson().toJson(new MenuAPIV3.Additional(dps, total)));

                    break;
                default:
                    break;
            }

            if (requestPaymentResponse) {
                requestingPaymentResponse(memberId);
            }
        } else if(response == 101){
            if(request == 1001) {
                //callback result from the web checkout
                hideLoadingView();
                retrieveAndSetFields();
            }
        } else {

            showError("Payment canceled");
            hideLoadingView();
        }

    }

    /**
     * Sends the final payment report. The discount code and amount go only when a code was
     * accepted. Billing info is rebuilt from the current fields plus the presenter's stored
     * payment reference, and mTref from the prepayment step goes with it.
     */
    private void requestingPaymentResponse(String memberId) {
        String discountCode = null;
        Double discountAmount = null;
        if (mDiscountCode != null) {
            discountCode = mDiscountCode.getCode();
            discountAmount = mDiscountAmount;
        }
        presenter.requestPaymentResponse(memberId,
                mCurrentPaymentMethod,
                presenter.buildBillingInfo(fNameField.getText().toString(),
                        lNameField.getText().toString(),
                        addressField.getText().toString(),
                        cityField.getText().toString(),
                        phoneField.getText().toString(),
                        notesField.getText().toString(),
                        emailField.getText().toString(),
                        presenter.getPaymentReference()),
                getUDID(getActivity().getApplicationContext()),
                mTref, discountCode,
                discountAmount);
    }

    /**
     * Asks the presenter for the signed-in member's profile using the stored member token and id.
     */
    private void requestFieldSet(){

        presenter.requestMemberInfo(PuttiMember.getInstance().getMemberData("member_token")
                ,PuttiMember.getInstance().getMemberData("member_id"));

    }

    public void retrieveMembershipInfo(){

        retrieveAndSetFields();
    }


    /**
     * presenter is created only in onActivityCreated, so a lifecycle call before that must skip
     * it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    /**
     * Stops the PayPal service only if startPaypalService ran, and removes the broadcast receiver
     * registered in onCreateView. The presenter is destroyed after the superclass call.
     */
    @Override
    public void onDestroy() {
        if (isPaypalServiceStarted) {
            getActivity().stopService(new Intent(getActivity(), PayPalService.class));
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaypalXPaymentReceiver);
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    //fills the billing fields from saved info, the member profile or the order cache
    private void retrieveAndSetFields(){
        // Fields are filled from, in order: billing info restored from saved state, the member
        // profile when the theme has a "members" tab and a member is signed in, and otherwise the
        // shopping bag cache, where the presenter keeps the last billing info (index 0).
        if (mBillingInfo != null) {
            setUserInfoFields(mBillingInfo.getFirstName(),
                    mBillingInfo.getLastName(),
                    mBillingInfo.getEmail(),
                    mBillingInfo.getAddress(),
                    mBillingInfo.getCity(),
                    mBillingInfo.getPhone());
            hideLoadingView();
            showView();
        } else {
            // In the member branch, the loading view is hidden before the profile request, and the
            // fields stay as they are until the presenter answers.
            Tab myTab = getThemeInfo().getTabForType("members");
            if (myTab != null && PuttiMember.getInstance().isMemberLoggedIn()) {
                hideLoadingView();
                requestFieldSet();
                showView();
            } else {
                BillingInfo info = new MenuOrderCache(getContext(), mRID, 0).getShoppingBagFromCache().getBillingInfo();
                // Cached billing info can be null, and then the fields keep whatever they already
                // hold.
                if (info != null) {
                    setUserInfoFields(info.getFirstName(), info.getLastName(), info.getEmail(), info.getAddress(), info.getCity(), info.getPhone());
                }
                hideLoadingView();
                showView();
            }
        }
    }

    /**
     * Reveals the checkout container. onActivityCreated calls it before any data arrives, so the
     * screen is visible while loading.
     */
    private void showView() {
        getView().findViewById(R.id.ticketing_checkout_container).setVisibility(View.VISIBLE);
    }

    /**
     * The reference is stored and then read back, so the receipt shows exactly what the presenter
     * holds. fromCheckout is always true from this screen.
     */
    @Override
    public void onPaymentResponse(String reference) {
        mLoadingView.setVisibility(View.GONE);
        presenter.setPaymentReference(reference);
        boolean fromCheckout = true;
        pushFragment(
                NewTicketReceiptFragment
                        .newInstance(
                                mRID,
                                getThemeInfo(),
                                getTab(),
                                isTabletSize(),
                                presenter.getPaymentReference(),
                                mCurrencySymbol,
                                fromCheckout)
        );
    }

    /**
     * Rejects a code whose discount on the current total exceeds that total. With a total of 10, a
     * discount of 12 shows the error, while a discount of exactly 10 is accepted and brings the
     * total to 0. Once accepted, the redeem button is hidden and the coupon field is locked, so at
     * most one code applies.
     */
    @Override
    public void onDiscountCodeResponse(DiscountCodeResponse res) {

        if(mCartTotal < res.getDiscount(mCartTotal)){
            showErrorToast(getString(R.string.err_invalid_discount));
        } else {
            mDiscountCode = res;
            btnRedeem.setVisibility(View.INVISIBLE);
            txtCoupon.setEnabled(false);
            updatePrice();
        }
    }

    /**
     * After logging out, retrieveAndSetFields no longer takes the member branch. Without restored
     * billing info, it fills the fields from the order cache.
     */
    @Override
    public void membersApiError(){

        PuttiMember.getInstance().logout();
        retrieveAndSetFields();
    }
    @Override
    public boolean showLeftButton() {
        return true;
    }

    @Override
    public boolean showBackButton() {
        return true;
    }

    /**
     * Hides the same containers that hideLoadingView shows, so the two calls always leave the
     * screen in a matching state.
     */
    @Override
    public void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        ((View) btnRedeem.getParent()).setVisibility(View.INVISIBLE);
        ticketCheckoutBilling.setVisibility(View.INVISIBLE);
        ticketCheckoutPaymentMethod.setVisibility(View.INVISIBLE);
        ticketingCartTop.setVisibility(View.INVISIBLE);
        mTopSeparator.setVisibility(View.INVISIBLE);
        payNow.setVisibility(View.INVISIBLE);
    }
    @Override
    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        ((View) btnRedeem.getParent()).setVisibility(View.VISIBLE);
        ticketCheckoutBilling.setVisibility(View.VISIBLE);
        ticketCheckoutPaymentMethod.setVisibility(View.VISIBLE);
        ticketingCartTop.setVisibility(View.VISIBLE);
        mTopSeparator.setVisibility(View.VISIBLE);
        payNow.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles only the spinner and leaves the checkout sections as they are.
     */
    @Override
    public void showLoadingIndicator(boolean show) {
        UIUtils.setVisible(mLoadingView, show);
    }

    /**
     * mCartTotal is set before retrieveAndSetFields, and the currency is stored before updatePrice
     * formats prices. mCurrencySymbol is later handed to the receipt, and mCurrencyCode to PayPal
     * and DPS.
     */
    @Override
    public void cartRequestComplete(double total,
                                    String cartId,
                                    String currencySymbol,
                                    String currencyCode,
                                    int currencyDecimalFormat) {
        mCartTotal = total;
        retrieveAndSetFields();
        mCartId = cartId;
        mCurrencySymbol = currencySymbol;
        mCurrencyCode = currencyCode;
        updatePrice();
    }

    /**
     * Computes the displayed prices. The discount is taken from the cart total, then tax is
     * applied to what remains. With exclusive tax, a cart of 100, a discount of 10 and
     * taxExclusive(90) returning 9, the total shown is 99 and the subtotal 100. With inclusive
     * tax, the total stays 90, and the subtotal becomes 100 minus taxInclusive(100).
     */
    private void updatePrice() {
        double totalPrice = mCartTotal;
        double subTotalPrice = totalPrice;
        double taxPrice = 0;
        double discountPrice = 0;
        if (mDiscountCode != null) {
            discountPrice = mDiscountCode.getDiscount(subTotalPrice);
            totalPrice -= discountPrice;
            // The discount label is written only when a code exists. Without one, its row is
            // hidden below.
            lblDiscountValue.setText(mPaymentSettings.formatPrice(discountPrice));
        }
        mDiscountAmount = discountPrice;
        if (mPaymentSettings.isTaxEnabled()) {
            if (mPaymentSettings.isTaxInclusive()) {
                taxPrice = mPaymentSettings.taxInclusive(totalPrice);
                subTotalPrice = subTotalPrice - mPaymentSettings.taxInclusive(mCartTotal);
            } else {
                taxPrice = mPaymentSettings.taxExclusive(totalPrice);
                totalPrice += taxPrice;
            }
            lblTax.setText(mPaymentSettings.getTaxName());
            // The tax value is rounded to two decimals before formatting, while the total uses the
            // one-argument round.
            lblTaxValue.setText(mPaymentSettings.formatPrice(PaymentSettings.round(taxPrice, 2)));
        }
        // The tax row shows only when tax is nonzero, the discount row only when a discount is
        // nonzero, and the subtotal row when either one is.
        UIUtils.setVisible((View) lblTaxValue.getParent(), taxPrice != 0);
        UIUtils.setVisible((View) lblSubtotalValue.getParent(), taxPrice != 0 || discountPrice != 0);
        UIUtils.setVisible((View) lblDiscountValue.getParent(), discountPrice != 0);
        lblSubtotalValue.setText(mPaymentSettings.formatPrice(subTotalPrice));
        lblTotalPrice.setText(mPaymentSettings.formatPrice(mPaymentSettings.round(totalPrice)));
    }


    /**
     * Keeps every method except METHOD_TYPE_UKNOWN. A null or empty list leaves the adapter empty,
     * and the pay button is shown either way.
     */
    @Override
    public void onPaymentMethodsLoaded(List<PaymentMethod> paymentMethods) {
        mPaymentMethods = new ArrayList<>();
        if (paymentMethods != null && paymentMethods.size() > 0) {
            for(PaymentMethod method : paymentMethods){
                if(method.getType() != PaymentMethod.MethodType.METHOD_TYPE_UKNOWN)
                    mPaymentMethods.add(method);
            }
        }
        mPaymentMethodsAdapter.setItems(mPaymentMethods);
        fieldsLoaded();
    }

    private void fieldsLoaded() {
        payNow.setVisibility(View.VISIBLE);
    }

    /**
     * PayPal Express opens the returned URL in a web payment fragment, with the client's success
     * and failure URLs. Any other method treats the URL as a merchant confirmation URL and fetches
     * it.
     */
    @Override
    public void onMobileCheckoutAPIResponse(String URL) {
        hideLoadingView();
        switch(mCurrentPaymentMethod.getType()){
            case METHOD_TYPE_PAYPAL_EXPRESS:
                addFragmentToTopContainer(NewWebPaymentFragment.newInstance(mRID,
                        getThemeInfo(),
                        getTab(),
                        isTabletSize(),
                        URL,
                        RestClientV3.getCheckoutSuccessURL(),
                        RestClientV3.getCheckoutFailureURL(),
                        true));
                break;
            default:
                // merchant checkout url
                paymentConfirmation(URL);
                break;
        }

    }
    /**
     * A null URL does nothing. OkHttp runs both callbacks off the main thread, so every UI change
     * is posted to the main looper, and dropped once the fragment has left its activity. The
     * order id in the response becomes the payment reference.
     */
    public void paymentConfirmation(String paymentCallbackUrl){
        if (paymentCallbackUrl != null) {
            showLoadingView();

            Request request = new Request.Builder()
                    .url(paymentCallbackUrl)
                    .build();

            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run () {
                            if (isAdded()) {
                                hideLoadingView();
                                UIUtils.simpleMessageAlert(getActivity(), getString(R.string.err_msg_something_went_wrong));
                            }
                        }
                    });
                }


                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Gson reads the body stream before the response is closed. The order id then
                    // reaches onPaymentResponse on the main thread.
                    if (response.isSuccessful()) {
                        final MobileConfirmationResponse apiResponse = new Gson().fromJson(response.body().charStream(), MobileConfirmationResponse.class);
                        response.close();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run () {
                                if (isAdded()) {
                                    onPaymentResponse(apiResponse.getData().getOrderId());
                                }
                            }
                        });
                    } else {
                        // A response that is not successful is closed and routed into onFailure,
                        // so the user sees the same alert as for a network error.
                        response.close();
                        onFailure(call, new IOException(response.toString()));
                    }
                }
            });
        }
    }

    /**
     * PayPal Express goes straight to the online payment call, with no additional data. Judo,
     * PayPal and DPS first ask for a prepayment reference, which comes back in
     * onPrepaymentResponse. With no selection or an unknown type, only an error is shown.
     */
    private void cardPayNow(){
        final String paymentMethodError = "Payment method not set up";
        if(mCurrentPaymentMethod != null && mCurrentPaymentMethod.getType() != PaymentMethod.MethodType.METHOD_TYPE_UKNOWN){
            switch(mCurrentPaymentMethod.getType()){
                case METHOD_TYPE_PAYPAL_EXPRESS:

                    // The discount code and amount are both null when no code was accepted. The
                    // final argument, the additional data, is null here.
                    presenter.makeOnlinePayment(mCurrentPaymentMethod.getTypeString(),
                            mCartId,
                            PuttiMember.getInstance().getMemberData("member_id"),
                            emailField.getText().toString(),
                            fNameField.getText().toString(),
                            lNameField.getText().toString(),
                            addressField.getText().toString(),
                            getUDID(getActivity().getApplicationContext()),
                            mDiscountCode == null ? null : mDiscountCode.getCode(),
                            mDiscountCode == null ? null : mDiscountAmount,
                            null);
                    break;
                case METHOD_TYPE_JUDOPAY:
                case METHOD_TYPE_PAYPAL:
                case METHOD_TYPE_DPS:
                    // The prepayment answer arrives in onPrepaymentResponse, which launches the
                    // provider that matches the current method.
                    presenter.prepaymentRequest(mCartId);
                    break;
                default:
                    showError(paymentMethodError);
                    break;
            }
        }else {
            showError(paymentMethodError);
        }
    }

    /**
     * Stores the reference first, because every provider launched here carries mTref.
     */
    @Override
    public void onPrepaymentResponse(String tref) {
        mTref = tref;
        switch(mCurrentPaymentMethod.getType()){
            case METHOD_TYPE_DPS: makeDPSPayment();
                break;
            case METHOD_TYPE_JUDOPAY:
                // Judo receives the total as a stripped string (for example "12.50") and the
                // device id as the consumer reference, with no email or phone. A false
                // offerPinAccess puts the add-card screen in "basic" mode.
                makeOneClickJudoPayment(getActivity(),
                        lblTotalPrice.getText().toString().replaceAll("[^.0-9]",""),
                        mCurrentPaymentMethod.paymentMethods.judo_id,
                        mCurrentPaymentMethod.paymentMethods.judo_token,
                        mCurrentPaymentMethod.paymentMethods.judo_secret,
                        mTref,
                        ALCUtils.getDeviceID(),
                        null,
                        null,
                        false,
                        AddCardActivity2.class,
                        SERVER
                );
                break;
            case METHOD_TYPE_PAYPAL:
                // An empty client id shows an error, and the break skips the payment. Otherwise
                // the service is started before the PayPal payment activity is launched.
                if (!TextUtils.isEmpty(mCurrentPaymentMethod.paymentMethods.paypal_client_id)){
                    startPaypalService(mCurrentPaymentMethod.paymentMethods.paypal_client_id);
                } else {
                    showErrorToast("Invalid client id");
                    break;
                }
                // The total label is stripped to digits and dots, so "£15.00" becomes BigDecimal
                // 15.00.
                makePaypalPayment(new BigDecimal(lblTotalPrice.getText().toString().replaceAll("[^.0-9]","")), mCurrencyCode, mTref);
                break;
            default: break;
        }
    }

    /**
     * The amount is re-parsed from the total label and rounded to two decimals before the DPS
     * activity starts.
     */
    private void makeDPSPayment() {

        double amount = PaymentSettings.round(Double.parseDouble(lblTotalPrice.getText().toString().replaceAll("[^.0-9]","")), 2);
        continueToDPSPayment(amount);
    }

    /**
     * Currency.getInstance throws for a null or unrecognized code, so mCurrencyCode from
     * cartRequestComplete must be a valid ISO 4217 code. The result returns to onActivityResult
     * under request code 297.
     */
    public void continueToDPSPayment(double amount){
        String username = mCurrentPaymentMethod.paymentMethods.username;
        String password = mCurrentPaymentMethod.paymentMethods.password;
        DpsPaymentInfo paymentInfo = new DpsPaymentInfo(Currency.getInstance(mCurrencyCode),amount, mTref, username, password);
        startActivityForResult(DpsActivity.getCallingIntent(getActivity(), paymentInfo),297);
    }

    /**
     * Sets the flag first, so onDestroy stops the service even if the payment that follows never
     * completes.
     */
    private void startPaypalService(String clientId) {
        isPaypalServiceStarted = true;
        PayPalConfiguration payPalConfig =  new PayPalConfiguration().environment(PAYPAL_ENVIRONMENT).clientId(clientId);
        Intent intent = new Intent(getActivity(), PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfig);
        getActivity().startService(intent);

    }

    /**
     * Launches PayPal's payment activity as a sale, with the prepayment reference as the third
     * argument. The confirmation comes back under REQUEST_PAYPAL.
     */
    public void makePaypalPayment(BigDecimal paymentAmount, String paymentCurrency, String orderNumber) {

        PayPalPayment payment = new PayPalPayment(paymentAmount, paymentCurrency, orderNumber, PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        startActivityForResult(intent, REQUEST_PAYPAL);
    }

    /**
     * Routes messages through SingleToast instead of Toast.makeText.
     */
    @Override
    public void showErrorToast(String error) {
        SingleToast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }

    /**
     * The selected method is read later by cardPayNow, onPrepaymentResponse,
     * onMobileCheckoutAPIResponse and the DPS result. It is null until a row is picked or state is
     * restored.
     */
    @Override
    public void paymentItemSelected(PaymentMethod method) {
        mCurrentPaymentMethod = method;
    }

    /**
     * Notes are not touched, so any typed notes survive a refill.
     */
    @Override
    public void setUserInfoFields(String fName, String lName, String email, String addr, String city, String phone) {
        fNameField.setText(fName);
        lNameField.setText(lName);
        emailField.setText(email);
        addressField.setText(addr);
        phoneField.setText(phone);
        cityField.setText(city);
    }

    /**
     * JudoPayments.init must run with the credentials and server id before the add-card activity
     * starts. The optional consumer reference, email and phone extras are added only when
     * non-null.
     */
    public void makeOneClickJudoPayment(Context ctx, String amount, String judoID, String apiToken, String apiSecret, String paymentRef, String customerRef, String customerEmail, String customerPhone, boolean offerPinAccess, Class<AddCardActivity2> addCardActivityClass, int serverID) {
        JudoPayments.init(ctx, apiToken, apiSecret, judoID, serverID);
        Intent i = new Intent(ctx, addCardActivityClass);
        i.putExtra("JudoPay-amount", amount);
        i.putExtra("JudoPay-judoId", judoID);
        if (!offerPinAccess) {
            i.putExtra("JudoPay-Mode", "basic");
        }
        i.putExtra("JudoPay-yourPaymentReference", paymentRef);

        if (customerRef != null) {
            i.putExtra("JudoPay-yourConsumerReference", customerRef);
        }

        if (customerEmail != null) {
            i.putExtra("JudoPay-emailAddress", customerEmail);
        }

        if (customerPhone != null) {
            i.putExtra("JudoPay-mobileNumber", customerPhone);
        }
        startActivityForResult(i, REQUEST_JUDO);
    }

    /**
     * Returns the Settings.Secure.ANDROID_ID value, which is sent as the device identifier in the
     * payment requests.
     */
    public static String getUDID(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Takes a snapshot of the visible billing fields, without notes. onSaveInstanceState uses it
     * so retrieveAndSetFields can restore typed values.
     */
    public BillingInfo getCurrentUserInfo() {
        BillingInfo currentUserInfo = new BillingInfo();
        currentUserInfo.setFirstName(fNameField.getText().toString());
        currentUserInfo.setLastName(lNameField.getText().toString());
        currentUserInfo.setAddress(addressField.getText().toString());
        currentUserInfo.setCity(cityField.getText().toString());
        currentUserInfo.setPhone(phoneField.getText().toString());
        currentUserInfo.setEmail(emailField.getText().toString());

        return currentUserInfo;
    }

}
