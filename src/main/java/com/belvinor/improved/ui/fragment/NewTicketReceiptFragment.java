/*
 * Shows the receipt of a ticket order, found by its reference. Just after checkout it clears the
 * current cart id and asks for the payment's confirmation; otherwise it asks for the transaction's
 * details. Both replies go to one callback, which hides the loading indicator and then shows
 * either an error or the order's reference, date, a line for each item and the total. Done pops
 * the whole back stack of this fragment's manager.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.order_history.response.OrderInfo;
import com.belvinor.API.network.ticketing.RetrofitTicketPaymentService;
import com.belvinor.API.network.ticketing.TicketPaymentService;
import com.belvinor.API.network.ticketing.response.OrderInfoResponse;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;

import java.util.Locale;

/**
 * The receipt of a ticket order: just paid (the cart is done with), or looked up later.
 */
public class NewTicketReceiptFragment extends NewTicketingBaseFragment {

    /**
     * On top of the usual tab arguments it stores the order reference, the currency symbol used
     * for amounts and whether the receipt follows a checkout.
     */
    public static NewTicketReceiptFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize,
                                                       String reference, String currencySymbol, boolean fromCheckout) {
        NewTicketReceiptFragment fragment = withArguments(new NewTicketReceiptFragment(), rid, themeInfo, tab, isTabletSize);
        fragment.getArguments().putString("reference", reference);
        fragment.getArguments().putString("currencySymbol", currencySymbol);
        fragment.getArguments().putBoolean("fromCheckout", fromCheckout);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_new_ticket_receipt, container, false);
        setupView(view);
        setToolBar(-1001, getString(R.string.lbl_receipt), false, false);
        view.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        final String reference = getArguments().getString("reference");
        final TextView details = (TextView) view.findViewById(R.id.receipt_details);
        styleTextView(getThemeInfo(), (TextView) view.findViewById(R.id.receipt_title), TextViewStyle.Title);
        styleTextView(getThemeInfo(), details, TextViewStyle.Body);
        view.findViewById(R.id.receipt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack, so
                // Done leaves the whole ticketing flow, not only the receipt.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
        applyTheme(getThemeInfo());
        Callback<OrderInfoResponse> callback = new Callback<OrderInfoResponse>() {
            @Override
            public void onSuccess(OrderInfoResponse response) {
                // Nothing is touched once the fragment is removed, including the loading indicator
                // in the captured view.
                if (!isAdded()) {
                    return;
                }
                UIUtils.setVisible(view.findViewById(R.id.loading_indicator), false);
                // A reply that arrives but reports no success shows the server's message, and no
                // receipt text is set.
                if (!response.isSuccess()) {
                    showError(response.getMessage());
                    return;
                }
                OrderInfo order = response.getOrder();
                String symbol = getArguments().getString("currencySymbol");
                StringBuilder text = new StringBuilder(getString(R.string.lbl_order_reference, order.reference)).append('\n').append(order.date);
                for (OrderInfo.Item item : order.items) {
                    // Each item's line shows the quantity, the name and the line total, which is
                    // the price times the quantity. For example, 2 tickets at 7.5 with the symbol
                    // "$" give "2 × Adult   $15.00". Locale.US keeps the decimal point as a dot on
                    // every device.
                    text.append(String.format(Locale.US, "\n%d × %s   %s%.2f", item.quantity, item.name, symbol, item.price * item.quantity));
                }
                // The total is taken from the order as sent, not summed from the lines, and is set
                // after a blank line.
                details.setText(text.append(String.format(Locale.US, "\n\n%s %s%.2f", getString(R.string.lbl_total), symbol, order.total)));
            }

            @Override
            public void onFailure(PuttiException exception) {
                if (isAdded()) {
                    UIUtils.setVisible(view.findViewById(R.id.loading_indicator), false);
                    showError(PuttiExceptionHandler.getMessage(getContext(), exception));
                }
            }
        };
        TicketPaymentService service = new RetrofitTicketPaymentService();
        // Only a receipt that follows checkout clears the current cart id, because that cart has
        // been paid; a receipt looked up later leaves the cart as it is.
        if (getArguments().getBoolean("fromCheckout")) {
            TicketingCartHelper.setCurrentCartId(null);
            service.getConfirmation(reference, callback);
        } else {
            service.getTransactionDetails(reference, callback);
        }
        return view;
    }
}
