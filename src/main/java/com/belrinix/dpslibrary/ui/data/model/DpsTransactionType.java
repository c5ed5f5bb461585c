package com.belrinix.dpslibrary.ui.data.model;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>Annotation for the various types of DPS transactions.</p>
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({DpsTransactionType.TRANSACTION_TYPE_AUTH, DpsTransactionType.TRANSACTION_TYPE_COMPLETE, DpsTransactionType.TRANSACTION_TYPE_PURCHASE, DpsTransactionType.TRANSACTION_TYPE_REFUND, DpsTransactionType.TRANSACTION_TYPE_VALIDATE})
public @interface DpsTransactionType {
    /**
     * Used to auth credit card details.
     */
    String TRANSACTION_TYPE_AUTH = "Auth";

    /**
     * Use to complete an auth.
     */
    String TRANSACTION_TYPE_COMPLETE = "Complete";

    /**
     * Use to process a payment.
     */
    String TRANSACTION_TYPE_PURCHASE = "Purchase";

    /**
     * Use to process a refund.
     */
    String TRANSACTION_TYPE_REFUND = "Refund";

    /**
     * Use to validate without taking a payment.
     */
    String TRANSACTION_TYPE_VALIDATE = "Validate";
}
