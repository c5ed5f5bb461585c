/*
 * Shows the amount from the intent and, when the pay button is pressed, checks the three card
 * fields and hands them to JudoPayments.payment with the amount and both references. If the
 * receipt's "result" is exactly "Success", its JSON text goes back to the caller and the screen
 * closes. Any other result, or a receipt that can't be read, leaves the screen open with a
 * message.
 */
package com.belvinor.judo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.improved.ui.fragment.NewTicketingCheckoutFragment;
import com.belvinor.util.UIUtils;
import com.judopay.android.api.action.JudoPayments;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JudoPay's card screen: pays the "JudoPay-amount" under "JudoPay-yourPaymentReference" and
 * returns the receipt (KEY_PAYMENT_RESPONSE) when the payment succeeds.
 */
public class AddCardActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_payment);
        ((TextView) findViewById(R.id.card_amount)).setText(getIntent().getStringExtra("JudoPay-amount"));
        findViewById(R.id.card_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        String number = UIUtils.getText((EditText) findViewById(R.id.card_number));
        String expiry = UIUtils.getText((EditText) findViewById(R.id.card_expiry));
        String cvc = UIUtils.getText((EditText) findViewById(R.id.card_cvc));
        TextView message = (TextView) findViewById(R.id.card_message);
        // All three fields must be filled; otherwise nothing is sent and the screen asks for the
        // card.
        if (number.isEmpty() || expiry.isEmpty() || cvc.isEmpty()) {
            message.setText(R.string.msg_enter_card);
            return;
        }
        try {
            JSONObject receipt = JudoPayments.payment(number, expiry, cvc, getIntent().getStringExtra("JudoPay-amount"),
                    getIntent().getStringExtra("JudoPay-yourPaymentReference"),
                    getIntent().getStringExtra("JudoPay-yourConsumerReference"));
            // The match is case-sensitive, so a result of "success" takes the else branch and
            // shows the receipt's message.
            if ("Success".equals(receipt.getString("result"))) {
                setResult(RESULT_OK, new Intent().putExtra(NewTicketingCheckoutFragment.KEY_PAYMENT_RESPONSE, receipt.toString()));
                finish();
            } else {
                message.setText(receipt.getString("message"));
            }
        } catch (JSONException e) {
            message.setText(e.getMessage());
        }
    }
}
