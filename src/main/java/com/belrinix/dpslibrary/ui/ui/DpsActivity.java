/*
 * Shows the amount to pay from the starting intent's payment info, then on each tap of pay reads
 * the card fields and sends one PxPost request on an io thread. The reply and any request error
 * are both posted to mHandler, so onPaymentSuccessful and the error text run on the main thread.
 * The endpoint is set in onCreate, before the button can start any request.
 */
package com.belrinix.dpslibrary.ui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrinix.dpslibrary.R;
import com.belrinix.dpslibrary.ui.DpsOnPaymentCompleteListener;
import com.belrinix.dpslibrary.ui.data.DpsServiceHelper;
import com.belrinix.dpslibrary.ui.data.model.DpsPaymentInfo;
import com.belrinix.dpslibrary.ui.data.model.DpsPostPayment;
import com.belrinix.dpslibrary.ui.data.model.DpsResponse;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Card entry for a DPS payment: posts the card to PxPost (the app's pxpost_url setting) and
 * returns the approved response ("dpsResponse"); a declined card stays here with PxPost's text.
 */
public class DpsActivity extends Activity implements DpsOnPaymentCompleteListener {
    /**
     * Key under which getCallingIntent stores the DpsPaymentInfo and onCreate reads it back; both
     * sides depend on this same string.
     */
    private static final String EXTRA_PAYMENT_INFO = "paymentInfo";
    /**
     * Bound to the main looper because the Rx chain sets only subscribeOn(io) and has no observe
     * step, so its callbacks hand view updates over through this handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mMessage;

    public static Intent getCallingIntent(Context context, DpsPaymentInfo paymentInfo) {
        return new Intent(context, DpsActivity.class).putExtra(EXTRA_PAYMENT_INFO, paymentInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_payment);
        DpsServiceHelper.setEndpoint(getString(R.string.pxpost_url));
        final DpsPaymentInfo paymentInfo = getIntent().getParcelableExtra(EXTRA_PAYMENT_INFO);
        ((TextView) findViewById(R.id.card_amount)).setText(paymentInfo.getPrettyAmount());
        mMessage = (TextView) findViewById(R.id.card_message);
        findViewById(R.id.card_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(paymentInfo);
            }
        });
    }

    private void pay(DpsPaymentInfo paymentInfo) {
        String number = ((EditText) findViewById(R.id.card_number)).getText().toString().trim();
        String expiry = ((EditText) findViewById(R.id.card_expiry)).getText().toString().trim();
        String cvc = ((EditText) findViewById(R.id.card_cvc)).getText().toString().trim();
        // The fields are trimmed first, so one holding only spaces counts as empty: a CVC of "  "
        // becomes "", the prompt is shown and no request is sent.
        if (number.isEmpty() || expiry.isEmpty() || cvc.isEmpty()) {
            mMessage.setText(R.string.msg_enter_card);
            return;
        }
        DpsServiceHelper.getDpsServiceApi().dpsMakePayment(new DpsPostPayment(paymentInfo, number, expiry, cvc, false))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<DpsResponse>() {
                    @Override
                    public void call(final DpsResponse response) {
                        // Approved or declined, every reply goes to onPaymentSuccessful, which
                        // decides between finishing and staying.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onPaymentSuccessful(response);
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable error) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A failed request leaves the typed card in place and shows the
                                // error's message, so the user can tap pay again with the same
                                // payment info.
                                mMessage.setText(error.getMessage());
                            }
                        });
                    }
                });
    }

    /**
     * PxPost answered: approved (Success 1) ends the payment, anything else is shown.
     */
    @Override
    public void onPaymentSuccessful(DpsResponse response) {
        if (response.success == 1) {
            setResult(RESULT_OK, new Intent().putExtra("dpsResponse", response));
            finish();
        } else {
            mMessage.setText(response.responseText);
        }
    }
}
