/*
 * Fills the cart screen from two requests started together in onCreateView, one for the cart and
 * one for the payment settings. Each callback stores its reply in a field and calls showCart,
 * which does nothing until both fields are set. The list, total and checkout button are therefore
 * filled once, whichever reply comes last. Checkout starts disabled and is enabled only for a
 * non-empty cart. It then pushes the checkout screen with the tickets from the arguments and the
 * loaded payment settings. If either request fails, an alert shows and the loading indicator stays
 * up.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.alc_core_app.RetrofitAlcCoreService;
import com.belvinor.API.network.alc_core_app.response.PaymentSettings;
import com.belvinor.API.network.ticketing.RetrofitTicketCartService;
import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.API.network.ticketing.response.TicketCartResponse;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The cart: its tickets and total, and the way on to checkout once the business's payment
 * settings are known.
 */
public class NewTicketingCartFragment extends NewTicketingBaseFragment {
    private static final String ARGUMENT_TICKETS = "tickets";
    /**
     * One formatted line per cart item; showCart is the only place that adds rows.
     */
    private ArrayAdapter<String> mItems;
    private TextView mTotal;
    private View mCheckout;
    /**
     * Null until the cart request succeeds; showCart waits for this and mPaymentSettings to both
     * be set.
     */
    private TicketCartResponse.Cart mCart;
    private PaymentSettings mPaymentSettings;

    public static NewTicketingCartFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, String device, ArrayList<Ticket> tickets) {
        NewTicketingCartFragment fragment = withArguments(new NewTicketingCartFragment(), rid, themeInfo, tab, isTabletSize);
        fragment.getArguments().putString(ARGUMENT_DEVICE, device);
        fragment.getArguments().putParcelableArrayList(ARGUMENT_TICKETS, tickets);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_ticketing_cart, container, false);
        setupView(view);
        // With showRightButton false no cart button is set, so the icon argument has no effect;
        // the overridden showBackButton makes navigation a back arrow that pops the stack.
        setToolBar(-1001, getString(R.string.lbl_cart), false, false);
        view.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        mItems = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) view.findViewById(R.id.cart_items)).setAdapter(mItems);
        mTotal = (TextView) view.findViewById(R.id.cart_total);
        styleTextView(getThemeInfo(), mTotal, TextViewStyle.Title);
        mCheckout = view.findViewById(R.id.cart_checkout);
        // Stays disabled until showCart has both replies and finds at least one cart item.
        mCheckout.setEnabled(false);
        mCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPaymentSettings is non-null here because the button is only enabled after
                // showCart has passed its null check.
                pushFragment(NewTicketingCheckoutFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(),
                        getArguments().getString(ARGUMENT_DEVICE), getArguments().<Ticket>getParcelableArrayList(ARGUMENT_TICKETS),
                        mPaymentSettings));
            }
        });
        applyTheme(getThemeInfo());
        new RetrofitTicketCartService().getCart(new Callback<TicketCartResponse>() {
            @Override
            public void onSuccess(TicketCartResponse response) {
                // The reply can come after the screen has been removed; without this check,
                // getString and getView in showCart would run on a detached fragment.
                if (isAdded()) {
                    mCart = response.cart;
                    showCart();
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                if (isAdded()) {
                    showError(PuttiExceptionHandler.getMessage(getContext(), exception));
                }
            }
        });
        // Runs alongside the cart request and does not wait for it; the two replies can arrive in
        // either order.
        new RetrofitAlcCoreService().getPaymentSettingsRequest(mRID, new Callback<PaymentSettings>() {
            @Override
            public void onSuccess(PaymentSettings paymentSettings) {
                if (isAdded()) {
                    mPaymentSettings = paymentSettings;
                    showCart();
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                if (isAdded()) {
                    showError(PuttiExceptionHandler.getMessage(getContext(), exception));
                }
            }
        });
        return view;
    }

    /**
     * Once both the cart and the payment settings are in.
     */
    private void showCart() {
        // The first reply returns here; the second passes the check and fills the screen.
        if (mCart == null || mPaymentSettings == null) {
            return;
        }
        for (TicketCartResponse.CartItem item : mCart.cartItems) {
            // Each line shows the row total, price times quantity: quantity 3 at price 4 gives
            // formatPrice(12) after "3 × name". Locale.US keeps %d in ASCII digits.
            mItems.add(String.format(Locale.US, "%d × %s   %s", item.quantity, item.name, mPaymentSettings.formatPrice(item.price * item.quantity)));
        }
        boolean empty = mCart.cartItems.isEmpty();
        // An empty cart shows the empty label instead of a total and keeps checkout disabled.
        mTotal.setText(empty ? getString(R.string.lbl_cart_empty) : getString(R.string.lbl_cart_total, mPaymentSettings.formatPrice(mCart.cartTotal)));
        mCheckout.setEnabled(!empty);
        UIUtils.setVisible(getView().findViewById(R.id.loading_indicator), false);
    }

    @Override
    public boolean showBackButton() {
        return true;
    }
}
