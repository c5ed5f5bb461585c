package com.belrinix.dpslibrary.ui.data.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.util.Locale;

/**
 * <p>Class to model a payment that is being posted to DPS Pay Express.</p>
 */
@Root(name = "Txn")
public class DpsPostPayment {

    /**
     * A string that identifies the user name to connect to PxPost.
     */
    @Element(name = "PostUsername", required = true)
    private String postUserName;
    /**
     * A string that identifies the password to connect to PxPost.
     */
    @Element(name = "PostPassword", required = true)
    private String postPassword;
    /**
     * The three letter currency code, NZD for New Zealand.
     */
    @Element(name = "InputCurrency", required = true)
    private String inputCurrency;
    /**
     * The amount of the transaction with cents (e.g. 56.77).
     */
    @Element(name = "Amount", required = true)
    private String amount;
    /**
     * The 'type' of transaction.
     */
    @Element(name = "TxnType", required = true)
    private String txnType;
    /**
     * The payment reference code.
     */
    @Element(name = "MerchantReference", required = false)
    private String merchantReference;
    /**
     * A unique key identifier obtained from the DpsBilling service.
     */
    @Element(name = "DpsBillingId", required = false)
    private String dpsBillingId;
    /**
     * The card number.
     */
    @Element(name = "CardNumber", required = false)
    private String cardNumber;
    /**
     * The card's expiry date.
     */
    @Element(name = "DateExpiry", required = false)
    private String dateExpiry;
    /**
     * The security number on the physical card.
     */
    @Element(name = "Cvc2", required = false)
    private String cvc;
    /**
     * 1 to save the card to DPS during this transaction, otherwise 0.
     */
    @Element(name = "EnableAddBillCard", required = false)
    private int enableAddBillCard;
    /**
     * Indicates the presence of the CVC2 within the request; "1" when a CVC is sent.
     */
    @Element(name = "Cvc2Presence", required = false)
    private String cvcPresence;
    /**
     * The transaction id.
     */
    @Element(name = "TxnId", required = false)
    private String txnID;

    /**
     * Card holder's name.
     */
    @Element(name = "CardHolderName", required = false)
    private String cardHolderName;

    /**
     * Constructor wth all fields required for posting a payment.
     *
     * @param postUserName      The PxPost username.
     * @param postPassword      The PxPost password.
     * @param inputCurrency     The three letter currency code, NZD for New Zealand.
     * @param amount            The total payment amount.
     * @param txnType           The type of transaction being performed,{@link DpsTransactionType}.
     * @param merchantReference The reference for this payment.
     * @param dpsBillingId      A unique key identifier obtained from the DpsBilling service.
     */
    public DpsPostPayment(@NonNull String postUserName, @NonNull String postPassword, @NonNull String inputCurrency, @NonNull String amount, @NonNull String txnType, @Nullable String merchantReference, @NonNull String dpsBillingId) {
        // Billing-id form: cardNumber, dateExpiry, cvc and cvcPresence stay null.
        // enableAddBillCard is a primitive int, so it is still sent as 0.
        this.postUserName = postUserName;
        this.postPassword = postPassword;
        this.inputCurrency = inputCurrency;
        this.amount = amount;
        this.txnType = txnType;
        this.merchantReference = merchantReference;
        this.dpsBillingId = dpsBillingId;
    }

    /**
     * Constructor wth all fields required for posting a payment.
     *
     * @param postUserName        The PxPost username.
     * @param postPassword        The PxPost password.
     * @param inputCurrency       The three letter currency code, NZD for New Zealand.
     * @param amount              The total payment amount.
     * @param txnType             The type of transaction being performed,{@link DpsTransactionType}.
     * @param merchantReference   The reference for this payment.
     * @param cardNumber          The plain text card number.
     * @param cardExpiry          The expiry date of the card.
     * @param cvc                 The security number on the physical card.
     * @param enableAddBillingCard Set this to true to save the card to DPS.
     */
    public DpsPostPayment(@NonNull String postUserName, @NonNull String postPassword, @NonNull String inputCurrency, @NonNull String amount, @NonNull String txnType, @Nullable String merchantReference, @NonNull String cardNumber, @NonNull String cardExpiry, @NonNull String cvc, boolean enableAddBillingCard) {
        this.postUserName = postUserName;
        this.postPassword = postPassword;
        this.inputCurrency = inputCurrency;
        this.amount = amount;
        this.txnType = txnType;
        this.merchantReference = merchantReference;
        this.cardNumber = cardNumber;
        this.dateExpiry = cardExpiry;
        this.cvc = cvc;
        // The boolean is mapped to 1 or 0 for the EnableAddBillCard element.
        this.enableAddBillCard = enableAddBillingCard ? 1 : 0;
        // This form always carries a CVC, so its presence is always flagged as "1".
        this.cvcPresence = "1";
    }

    /**
     * Constructor for an Auth transaction using card details.
     *
     * @param paymentInfo         The payment details.
     * @param cardNumber          The plain text card number.
     * @param cardExpiry          The expiry date of the card.
     * @param cvc                 The security number on the physical card.
     * @param enableAddBillingCard Set this to true to save the card to DPS.
     */
    public DpsPostPayment(@NonNull DpsPaymentInfo paymentInfo, @NonNull String cardNumber, @NonNull String cardExpiry, @NonNull String cvc, boolean enableAddBillingCard) {
        // Always an Auth transaction. Purchase, Refund and the other types need the long
        // constructors. Locale.US guarantees a dot and two decimal places, e.g. 56.7 becomes
        // "56.70" and 1234.5 becomes "1234.50", where other locales could produce a comma.
        this(paymentInfo.userName, paymentInfo.password, paymentInfo.currency.getCurrencyCode(), String.format(Locale.US, "%.2f", paymentInfo.amount), DpsTransactionType.TRANSACTION_TYPE_AUTH, paymentInfo.merchantRef, cardNumber, cardExpiry, cvc, enableAddBillingCard);
    }

    /**
     * Constructor for an Auth transaction using a card's billing id.
     *
     * @param paymentInfo  The payment details.
     * @param dpsBillingId A unique key identifier obtained from the DpsBilling service.
     */
    public DpsPostPayment(@NonNull DpsPaymentInfo paymentInfo, @NonNull String dpsBillingId) {
        // Amount and currency are formatted exactly as in the card-details constructor, and the
        // type is always Auth. Only the billing id identifies the card.
        this(paymentInfo.userName, paymentInfo.password, paymentInfo.currency.getCurrencyCode(), String.format(Locale.US, "%.2f", paymentInfo.amount), DpsTransactionType.TRANSACTION_TYPE_AUTH, paymentInfo.merchantRef, dpsBillingId);
    }
}
