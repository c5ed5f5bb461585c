/*
 * Runs the ticket checkout screen, passing each server reply to a View callback. Every request
 * goes through a service object, and its reply reaches the View only while isRunning holds. When
 * initialize finds a cart id, it loads the cart and reports the total and currency. Billing
 * details move three ways: from the form into a TicketingBillingInfo, then as JSON with the pay
 * request, and as a BillingInfo stored on the cached ShoppingBag. Call setView before initialize,
 * because initialize may call requestCart, which uses the view. Call initialize before the member
 * and billing methods, because it creates mMemberRequest and mMenuOrderCache.
 */
package com.belvinor.ui.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.belvinor.ALCCoreApplication;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV3;
import com.belvinor.API.network.ticketing.MemberService;
import com.belvinor.API.network.ticketing.RetrofitMemberService;
import com.belvinor.API.network.ticketing.response.DiscountCodeResponse;
import com.belvinor.API.network.ticketing.response.MemberProfile;
import com.belvinor.API.network.ticketing.response.MemberProfileData;
import com.belvinor.API.network.ticketing.response.MemberProfileResponse;
import com.belvinor.API.network.ticketing.response.MobileCheckoutResponse;
import com.belvinor.API.network.ticketing.response.PayResponse;
import com.belvinor.API.network.ticketing.response.PaymentMethod;
import com.belvinor.API.network.ticketing.response.PaymentMethodResponse;
import com.belvinor.API.network.ticketing.response.PrePaymentResponse;
import com.belvinor.API.network.ticketing.response.TicketCartResponse;
import com.belvinor.GlobalVariables;
import com.belvinor.error.PuttiException;
import com.belvinor.http.retrofitRestAdapter.TicketingBillingInfo;
import com.belvinor.model.BillingInfo;
import com.belvinor.model.ShoppingBag;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.PuttiExceptionHandler;
import com.google.gson.Gson;
import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.Settings;

import java.util.List;

public class TicketingCheckoutPresenter extends TicketingBasePresenter {

    /**
     * Set through setView and nulled in destroy. Every callback reads it, so it must be set before
     * any request starts.
     */
    public View view;

    /**
     * Built in initialize from the restaurant id with a 0 argument. Until then buildBillingInfo
     * and getTicketingBillingInfoFromCache cannot be used.
     */
    private MenuOrderCache mMenuOrderCache;

    private String mRID;
    /**
     * Only held and handed back here, for whoever sets it.
     */
    private String mPaymentReference;
    /**
     * Filled only by getTicketingBillingInfoFromCache. When set, buildBillingInfo changes this
     * same object in place instead of making a new one.
     */
    private TicketingBillingInfo mTicketingBillingInfo;

    public void setView(View view) {
        this.view = view;
    }

    /**
     * mRID is stored first, because the cache and every later request read it.
     */
    public void initialize(String rID, Context context) {
        mRID = rID;

        super.initialize(context);
        mMemberRequest = new RetrofitMemberService();
        mMenuOrderCache = new MenuOrderCache(context, rID, 0);
        // The cart is fetched only when a cart id already exists. In that case Settings is set up
        // with the global restaurant id, not with rID.
        if(TicketingCartHelper.hasCartId()){
            Settings.initSetting(GlobalVariables.getInstance().getRestaurantId(), true);
            requestCart();
        }
    }

    /**
     * Assigned only in initialize, so requestMemberInfo before initialize has no service to call.
     */
    private MemberService mMemberRequest;

    public void setPaymentReference(String reference){
        mPaymentReference = reference;
    }

    public String getPaymentReference(){
        return mPaymentReference;
    }

    /**
     * The business id is the restaurant id with an "R-" prefix, so mRID "42" gives "R-42".
     * Settings is set up for mRID before the request reads Settings.API_KEY.
     */
    public void requestMemberInfo(String token, String memberID){
        view.showLoadingView();
        String businessId = "R-"+mRID;
        Settings.initSetting(mRID, true);
        mMemberRequest.getMemberProfile(Settings.API_KEY, businessId, memberID, token, new Callback<MemberProfileResponse>() {
            @Override
            public void onSuccess(MemberProfileResponse memberProfileResponse) {
                if(isRunning){
                    view.hideLoadingView();
                    // The loading view is already hidden at this point, so the failure path below
                    // does not need to hide it again.
                    if (memberProfileResponse.isSuccess()){
                        MemberProfileData member = memberProfileResponse.data;
                        String firstName = getCurrentProfileInfo(member, "Name");
                        String lastName = getCurrentProfileInfo(member, "Surname");
                        String phone = getCurrentProfileInfo(member, "Phone");
                        String city = getCurrentProfileInfo(member, "City");
                        String address = getCurrentProfileInfo(member, "Address");
                        // Email does not come from the profile. It is read from the PuttiMember
                        // store and falls back to the static memberEmail when that is null.
                        String email = PuttiMember.getInstance().getMemberData("member_email");
                        if(null == email) email = PuttiMember.memberEmail;

                        view.setUserInfoFields(firstName, lastName, email, address, city, phone);
                    }else {
                        onFailure(memberProfileResponse.getMessage(), null);
                    }
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if(isRunning){
                    view.hideLoadingView();
                    String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), e);
                    onFailure(message, e.getCause());
                }
            }

            // Only the exact message "Invalid token" is sent to membersApiError. Any other failure
            // shows a fixed generic text, not the server message.
            public void onFailure(String message, Throwable cause) {
                if(message.equals("Invalid token")){
                    view.membersApiError();
                }else {
                    view.showError("An error occurred");
                }
            }
        });
    }

    /**
     * Scans every profile entry, so if two entries share a label the last one wins. With no match
     * the result is the empty string, never null.
     */
    private String getCurrentProfileInfo(MemberProfileData member, String label){
        String memberData = "";
        List<MemberProfile> profiles = member.profiles;
        for(MemberProfile profile : profiles){
            if(profile.label.equals(label))
            {
                memberData = profile.getSingleValue();
            }
        }
        return memberData;
    }

    /**
     * Only the failure path hides the loading view here. On success the cart total, the current
     * cart id and the currency details go to cartRequestComplete.
     */
    private void requestCart(){
        view.showLoadingView();
        mTicketCartService.getCart(new Callback<TicketCartResponse>() {
            @Override
            public void onSuccess(TicketCartResponse ticketCartResponse) {
                if(isRunning){
                    if(ticketCartResponse.isSuccess()){
                        view.cartRequestComplete(ticketCartResponse.cart.cartTotal, TicketingCartHelper.getCurrentCartId(),
                                ticketCartResponse.cart.currencySymbol, ticketCartResponse.cart.priceCurrency, ticketCartResponse.cart.decimalFormat);
                    }else {
                        onFailure(ticketCartResponse.getMessage(), null);
                    }
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if(isRunning){
                    String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), e);
                    onFailure(message, e.getCause());
                }
            }

            // No isRunning check here, since both callers reach this only inside an isRunning
            // check.
            public void onFailure(String message, Throwable cause) {
                view.hideLoadingView();
                view.showError(message);
            }
        });
    }

    /**
     * Shows no loading view. An unsuccessful reply and a network error both end in showError with
     * the message.
     */
    public void requestPaymentMethods(){
        mTicketPaymentService.getPaymentMethods(mRID, new Callback<PaymentMethodResponse>() {
            @Override
            public void onSuccess(PaymentMethodResponse paymentMethodResponse) {
                if(isRunning){
                    if(paymentMethodResponse.isSuccess()){
                        view.onPaymentMethodsLoaded(paymentMethodResponse.getMethods());
                    }else {
                        onFailure(paymentMethodResponse.getMessage(), null);
                    }
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if(isRunning){
                    String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), e);
                    onFailure(message, e.getCause());
                }
            }

            private void onFailure(String message, Throwable cause) {
                view.showError(message);
            }
        });
    }

    /**
     * The billing info is sent as a JSON string made by Gson. An empty memberID is sent as "0". An
     * empty transactionReference becomes null, so the service receives null, not "".
     */
    public void requestPaymentResponse(String memberID, final PaymentMethod paymentType, TicketingBillingInfo billingInfo,
    String UDID, String transactionReference, String discountCode, Double discountAmount){

        view.showLoadingView();
        Gson gson = new Gson();
        String billingInfoTranslated =  gson.toJson(billingInfo, TicketingBillingInfo.class);
        if(TextUtils.isEmpty(memberID)){
            memberID = "0";
        }
        if(TextUtils.isEmpty(transactionReference)){
            transactionReference = null;
        }

        // The cart id comes from TicketingCartHelper, not from a parameter.
        mTicketPaymentService.getPaymentResponse(memberID, mRID, TicketingCartHelper.getCurrentCartId(), paymentType.getTypeString(), billingInfoTranslated, UDID,
                transactionReference, discountCode, discountAmount, new Callback<PayResponse>() {
                    @Override
                    public void onSuccess(PayResponse payResponse) {
                        if(isRunning){
                            // On success the payment reference goes to the view. The loading view
                            // is hidden only on the failure path.
                            if (payResponse.isSuccess()){
                                String paymentReference = payResponse.getReference();
                                view.onPaymentResponse(paymentReference);
                            }else{
                                onFailure(payResponse.getMessage(), null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        if(isRunning){
                            String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), e);
                            onFailure(message, e.getCause());
                        }
                    }

                    public void onFailure(String message, Throwable cause) {
                        view.hideLoadingView();
                        view.showError(message);
                    }
                });
    }


    /**
     * Starts a web checkout for the "tickets" product type using the success and failure URLs from
     * RestClientV3. A missing memberID is sent as "0". On failure the loading view is hidden.
     */
    public void makeOnlinePayment(String paymentType, String cartId, String memberID,
                                  String email, String firstName, String lastName, String address, String UDID, String discountCode, Double discountAmount, String additional){

        view.showLoadingView();

        // Same rule as requestPaymentResponse: a null or empty member id is sent as "0".
        if(memberID == null || memberID.isEmpty()) {
            memberID = "0";
        }

        mTicketPaymentService.mobileCheckout("tickets", cartId, RestClientV3.getCheckoutSuccessURL(), RestClientV3.getCheckoutFailureURL(), mRID,
                memberID, paymentType, UDID, email, firstName, lastName, address, "", discountCode, discountAmount, additional, new Callback<MobileCheckoutResponse>() {
                    @Override
                    public void onSuccess(MobileCheckoutResponse mobileCheckoutResponse) {
                        if(isRunning){
                            if(mobileCheckoutResponse.isSuccess()){
                                // On success the view receives the checkout URL returned by the
                                // server.
                                view.onMobileCheckoutAPIResponse(mobileCheckoutResponse.checkoutURL);
                            }else {
                                onFailure(mobileCheckoutResponse.getMessage(), null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        if(isRunning){
                            String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), e);
                            onFailure(message, e.getCause());
                        }
                    }

                    private void onFailure(String message, Throwable cause) {
                        view.hideLoadingView();
                        view.showError(message);
                    }
                });
    }

    /**
     * Uses the cart id passed in, not the one from TicketingCartHelper. On success the transaction
     * reference goes to onPrepaymentResponse.
     */
    public void prepaymentRequest(String cartID){
        view.showLoadingView();

        mTicketPaymentService.prePaymentResponse(cartID, new Callback<PrePaymentResponse>() {
            @Override
            public void onSuccess(PrePaymentResponse prePaymentResponse) {
                if(isRunning){
                    if(prePaymentResponse.isSuccess()){
                        view.onPrepaymentResponse(prePaymentResponse.getTransactionReference());
                    }else {
                        onFailure(prePaymentResponse.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if(isRunning){
                    String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), e);
                    onFailure(message);
                }
            }

            // Checks isRunning itself, unlike the helpers in the other requests.
            private void onFailure(String message) {
                if(isRunning){
                    view.hideLoadingView();
                    view.showError(message);
                }
            }
        });

    }

    /**
     * Checks run in order: first name, last name, email, address, city, phone. Only the first
     * failure is toasted, so an empty first name with a bad email shows only "Enter first name."
     * and returns false. The arguments must be non-null because isEmpty is called on them.
     * Whitespace-only text passes the empty checks. The email must match Android's
     * Patterns.EMAIL_ADDRESS, so an empty email fails as invalid.
     */
    public boolean checkCheckoutInformationFields(String passedFirstName, String passedLastName, String passedEmail,
                                                  String passedAddress, String passedCity, String passedPhone){
        boolean passedValidations = false;

        if(passedFirstName.isEmpty()) {
            view.showErrorToast("Enter first name.");
        }else if(passedLastName.isEmpty()){
            view.showErrorToast("Enter last name.");
        } else if(!Patterns.EMAIL_ADDRESS.matcher(passedEmail).matches()){
            view.showErrorToast("Invalid email address.");
        } else if(passedAddress.isEmpty()){
            view.showErrorToast("Enter address.");
        }else if(passedCity.isEmpty()){
            view.showErrorToast("Enter city.");
        }else if(passedPhone.isEmpty()){
            view.showErrorToast("Enter phone.");
        }else{
            passedValidations = true;
        }

        return passedValidations;
    }

    /**
     * Uses showLoadingIndicator rather than the loading view. The indicator is cleared on every
     * path, but only while running.
     */
    public void checkDiscountCode(String discountCode){
        view.showLoadingIndicator(true);
        mTicketPaymentService.checkDiscountCode(mRID, discountCode, new Callback<DiscountCodeResponse>() {
            @Override
            public void onSuccess(DiscountCodeResponse discountCodeResponse) {
                if(isRunning){
                    view.showLoadingIndicator(false);

                    if(discountCodeResponse.isSuccess()){

                        view.onDiscountCodeResponse(discountCodeResponse);

                    }else{
                        // The server's message is shown as is when the code is rejected.
                        view.showError(discountCodeResponse.getMessage());
                    }
                }

            }

            @Override
            public void onFailure(PuttiException e) {
                if(isRunning){
                    String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), e);
                    view.showLoadingIndicator(false);
                    view.showError(message);
                }

            }
        });
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void destroy() {
        // The view is dropped only after the base teardown has run.
        super.destroy();
        view = null;
    }

    /**
     * Implemented by the checkout screen. showLoadingView and hideLoadingView frame most requests,
     * while the discount check uses showLoadingIndicator.
     */
    public interface View {
        void onPaymentMethodsLoaded(List<PaymentMethod> methods);
        void setUserInfoFields(String firstName, String lastName, String email, String address, String city, String phone);
        void cartRequestComplete(double cartTotal, String cartID, String currSymbol, String priceCurrency, int decimalFormat);
        void showError(String errorMessage);
        void showErrorToast(String errorMessage);
        void onPaymentResponse(String reference);
        void onDiscountCodeResponse(DiscountCodeResponse discountCodeResponse);
        void onPrepaymentResponse(String reference);
        void onMobileCheckoutAPIResponse(String checkoutURL);
        void membersApiError();
        void showLoadingIndicator(boolean show);
        void showLoadingView();
        void hideLoadingView();
    }

    /**
     * Overwrites name, notes, email, transaction id, address and phone on the object, which is
     * either the one loaded from the cache or a new one. City is not stored on it and goes only
     * into the cached BillingInfo. The returned object is the same one kept in
     * mTicketingBillingInfo, when that is set.
     */
    public TicketingBillingInfo buildBillingInfo(String firstNameField,
                               String lastNameField, String address, String city,
                               String phone, String notesField, String email, String txnID){

        TicketingBillingInfo billingInfo = mTicketingBillingInfo;

        if(billingInfo == null){

            billingInfo = new TicketingBillingInfo();

        }

        billingInfo.setName( firstNameField + " "+ lastNameField);
        billingInfo.setNotes(notesField);
        billingInfo.setEmail(email);
        billingInfo.setTxnID(txnID);
        billingInfo.setAddress(address);
        billingInfo.setPhone(phone);

        BillingInfo cachedBillingInfo = new BillingInfo();
        String first, last;

        // Splits the joined name at its first space. "Jo" and "Van Dyke" give "Jo Van Dyke", so
        // first is "Jo" and last is "Van Dyke". A first name with a space moves words into last,
        // so "Jo Ann" and "Lee" give "Jo" and "Ann Lee". If the name holds no space, indexOf
        // returns -1 and substring throws, so both parts take the whole name.
        try {

            first = billingInfo.getName().substring(0, billingInfo.getName().indexOf(" "));
            last = billingInfo.getName().substring(billingInfo.getName().indexOf(" ") + 1);

        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            first = billingInfo.getName();
            last = billingInfo.getName();
        }

        cachedBillingInfo.setFirstName(first);
        cachedBillingInfo.setLastName(last);

        cachedBillingInfo.setPhone(billingInfo.getPhone());
        cachedBillingInfo.setAddress(billingInfo.getAddress());
        cachedBillingInfo.setEmail(billingInfo.getEmail());
        cachedBillingInfo.setCity(city);

        // Reads the bag, attaches the billing info, and writes the bag back. The form data
        // therefore survives for getTicketingBillingInfoFromCache.
        ShoppingBag bag = mMenuOrderCache.getShoppingBagFromCache();
        bag.setBillingInfo(cachedBillingInfo);
        mMenuOrderCache.clearAndUpdateShoppingBag(bag);

        return billingInfo;
    }

    /**
     * Always replaces mTicketingBillingInfo with a new object. With no cached BillingInfo the
     * returned object is left empty. Otherwise name is first and last joined by a space, and
     * address, email and phone are copied. City is not copied.
     */
    public TicketingBillingInfo getTicketingBillingInfoFromCache(){

        BillingInfo billingInfo = mMenuOrderCache.getShoppingBagFromCache().getBillingInfo();
        mTicketingBillingInfo = new TicketingBillingInfo();

        if (billingInfo != null) {

            mTicketingBillingInfo.setName(billingInfo.getFirstName() + " " + billingInfo.getLastName());
            mTicketingBillingInfo.setAddress(billingInfo.getAddress());
            mTicketingBillingInfo.setEmail(billingInfo.getEmail());
            mTicketingBillingInfo.setPhone(billingInfo.getPhone());

        }

        return mTicketingBillingInfo;

    }

}
