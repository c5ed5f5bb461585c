/*
 * Drives the ticket flow under Robolectric against the shared server from AppTests, whose JSON
 * state some tests edit before opening business 1001. Each payment test buys the Jazz Night Entry
 * ticket through the list and cart, then pays by PayPal Express, the PayPal SDK, a JudoPay card or
 * a DPS card. Other tests check the checkout's totals, coupons and billing checks. Helpers find
 * views inside the current fragments, lay out recycler lists so their rows exist, and click
 * through each step, while waitFor polls until the asynchronous screens settle. Each test first
 * resets the server and the current cart id, and JudoPay's default decline is restored after it.
 */
package com.belvinor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belrinix.dpslibrary.ui.data.model.DpsCard;
import com.belrinix.dpslibrary.ui.data.model.DpsResponse;
import com.belrinix.dpslibrary.ui.ui.DpsActivity;
import com.belvinor.improved.ui.fragment.NewTicketReceiptFragment;
import com.belvinor.improved.ui.fragment.NewTicketingCartFragment;
import com.belvinor.improved.ui.fragment.NewTicketingCheckoutFragment;
import com.belvinor.improved.ui.fragment.NewTicketingListFragment;
import com.belvinor.improved.ui.fragment.NewWebPaymentFragment;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.judo.AddCardActivity2;
import com.belvinor.stub.StandInServer;
import com.belvinor.ui.MainActivity;
import com.judopay.android.api.action.JudoPayments;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static com.belvinor.AppTests.dialogMessage;
import static com.belvinor.AppTests.find;
import static com.belvinor.AppTests.open;
import static com.belvinor.AppTests.startedIntent;
import static com.belvinor.AppTests.tapTab;
import static com.belvinor.AppTests.top;
import static com.belvinor.AppTests.visibleTexts;
import static com.belvinor.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tickets: the list and cart, the checkout's prices, discounts and checks, and each way to pay.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {
    /**
     * Shared by every test and made once; its state is edited to set up cases, and its log shows
     * which paths were requested.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTests.server();
    }

    @Before
    public void setUp() throws Exception {
        // Reset before each test, so the state edits the tests make below all start from the same
        // base.
        server.reset();
        // Drops any cart id kept from an earlier test, so each test's cart holds only that test's
        // own buys.
        com.belvinor.ui.presenter.TicketingCartHelper.setCurrentCartId(null);
    }

    @After
    public void declineAgain() throws Exception {
        // Restored after every test, a failed one included, since the field is static and would
        // otherwise stay set for the tests that follow.
        judoApproves(false);
        AppTests.end();
    }

    /** Test-only: the JudoPay stand-in approves cards (it declines by default). */
    private static void judoApproves(boolean approves) throws Exception {
        // The field is static, since it is set with a null target, and setAccessible lets the test
        // write it whatever its access.
        Field field = JudoPayments.class.getDeclaredField("approves");
        field.setAccessible(true);
        field.set(null, approves);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as work posted by a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int ticketCount(MainActivity activity) {
        RecyclerView list = find(activity, NewTicketingListFragment.class).getView().findViewById(R.id.ticket_list);
        // Zero while the adapter is not yet set, so waitFor keeps polling until the list has
        // loaded.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row of ticket name in the list, laid out. */
    private static View ticketRow(MainActivity activity, String name) {
        RecyclerView list = find(activity, NewTicketingListFragment.class).getView().findViewById(R.id.ticket_list);
        // A screen tall enough for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        // Returns the first row whose visible texts include the name, or null when none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static NewTicketingCheckoutFragment checkout(MainActivity activity) throws Exception {
        tapTab(activity, "Tickets");
        return checkoutFromList(activity);
    }

    private static NewTicketingCheckoutFragment checkoutFromList(MainActivity activity) throws Exception {
        // Waits for both the fragment and at least one row, since the rows arrive after the
        // fragment appears.
        waitFor("the tickets", () -> find(activity, NewTicketingListFragment.class) != null && ticketCount(activity) > 0);
        ticketRow(activity, "Jazz Night Entry").findViewById(R.id.ticket_item_button_buy).performClick();
        waitFor("the cart", () -> find(activity, NewTicketingCartFragment.class) != null
                && find(activity, NewTicketingCartFragment.class).getView().findViewById(R.id.cart_checkout).isEnabled());
        find(activity, NewTicketingCartFragment.class).getView().findViewById(R.id.cart_checkout).performClick();
        // Returns only once the price label starts with a dollar sign and the payment list has
        // rows, so callers read loaded prices and methods rather than empty views.
        waitFor("the checkout", () -> find(activity, NewTicketingCheckoutFragment.class) != null
                && text(activity, R.id.ticketing_cart_price_label).startsWith("$")
                && ((RecyclerView) find(activity, NewTicketingCheckoutFragment.class).getView()
                .findViewById(R.id.ticketing_checkout_payment_method)).getAdapter().getItemCount() > 0);
        return find(activity, NewTicketingCheckoutFragment.class);
    }

    private static String text(MainActivity activity, int id) {
        // Reads any TextView inside the checkout fragment, the EditText billing fields included,
        // since EditText is a TextView.
        return ((TextView) find(activity, NewTicketingCheckoutFragment.class).getView().findViewById(id)).getText().toString();
    }

    private static RecyclerView methods(MainActivity activity) {
        RecyclerView methods = find(activity, NewTicketingCheckoutFragment.class).getView().findViewById(R.id.ticketing_checkout_payment_method);
        // Laid out at 480 by 1000 pixels so every payment row exists as a child for payWith to
        // match.
        methods.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        methods.layout(0, 0, 480, 1000);
        return methods;
    }

    private static void set(MainActivity activity, int id, String value) {
        ((EditText) find(activity, NewTicketingCheckoutFragment.class).getView().findViewById(id)).setText(value);
    }

    /**
     * Fills the six billing fields with valid values, so payment gets past the checks seen in
     * checkoutTotalsDiscountsAndChecksTheBilling.
     */
    private static void fillBilling(MainActivity activity) {
        set(activity, R.id.checkout_billing_fName, "Sam");
        set(activity, R.id.checkout_billing_lName, "Hill");
        set(activity, R.id.checkout_billing_email, "sam@example.org");
        set(activity, R.id.checkout_billing_address, "3 Quay St");
        set(activity, R.id.checkout_billing_city, "Auckland");
        set(activity, R.id.checkout_billing_phone, "5550303");
    }

    /** Pays with method; the checkout's total. */
    private static String payWith(MainActivity activity, String method) {
        // Each row is cast to TextView and clicked when its text equals the method exactly; if
        // none matches, the current selection stays.
        RecyclerView methods = methods(activity);
        for (int i = 0; i < methods.getChildCount(); i++) {
            if (((TextView) methods.getChildAt(i)).getText().toString().equals(method)) {
                methods.getChildAt(i).performClick();
            }
        }
        // Read before the bottom button is pressed, so the returned total is the one shown when
        // paying, e.g. "$19.80" after SAVE10.
        String total = text(activity, R.id.ticketing_cart_price_label);
        find(activity, NewTicketingCheckoutFragment.class).getView().findViewById(R.id.ticketing_checkout_bottom_button).performClick();
        // Lets the click's posted work run before the caller waits on its result.
        idle();
        return total;
    }

    /** Waits for the receipt of reference, which charged total. */
    private static void receiptShows(MainActivity activity, String reference, String total) throws Exception {
        // The reference, such as ORD-1, marks this order's receipt; the ticket name and total are
        // only checked once it shows.
        waitFor("the receipt", () -> find(activity, NewTicketReceiptFragment.class) != null
                && visibleTexts(find(activity, NewTicketReceiptFragment.class).getView()).toString().contains(reference));
        assertTrue(visibleTexts(find(activity, NewTicketReceiptFragment.class).getView()).toString().contains("Jazz Night Entry"));
        // The total is the checkout's own text, e.g. "Total $19.80", which ties the receipt to the
        // price shown before paying.
        assertTrue(visibleTexts(find(activity, NewTicketReceiptFragment.class).getView()).toString().contains("Total " + total));
    }

    /** Taps Pay on the PayPal Express page the checkout opened. */
    private static void payOnWebPage(MainActivity activity) throws Exception {
        waitFor("the payment page", () -> top(activity) instanceof NewWebPaymentFragment);
        WebView page = top(activity).getView().findViewById(R.id.webview);
        // The address the WebView was last asked to load; the test fetches that page itself with a
        // plain HTTP request.
        String address = shadowOf(page).getLastLoadedUrl();
        // The \A delimiter makes next() return the whole stream as one string.
        String html = new Scanner(new URL(address).openStream(), "UTF-8").useDelimiter("\\A").next();
        // The regex keeps the single-quoted href that ends in "-pay", with (?s) letting it span
        // lines and the greedy lead-in taking the last such link; it is resolved against the
        // page's address.
        HttpURLConnection pay = (HttpURLConnection) new URL(new URL(address), html.replaceAll("(?s).*href='([^']*-pay)'.*", "$1")).openConnection();
        // Not following redirects keeps the 3xx reply whose Location header is read next; calling
        // getHeaderField is what sends the request.
        pay.setInstanceFollowRedirects(false);
        // Passes the redirect target to the page's client as if the WebView had navigated there
        // itself.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, pay.getHeaderField("Location"));
    }

    @Test
    public void ticketsGoToTheCartByAddAndBuyNow() throws Exception {
        // A thumbnail no other test shows, so it is fetched here.
        server.state.getAsJsonObject("apps").getAsJsonObject("1001").getAsJsonObject("tickets").getAsJsonArray("1").get(0)
                .getAsJsonObject().addProperty("thumbImageURL", "/images/D1C4E9.png");
        MainActivity activity = open("1001");
        tapTab(activity, "Tickets");
        waitFor("the tickets", () -> find(activity, NewTicketingListFragment.class) != null && ticketCount(activity) > 0);
        assertTrue(visibleTexts(ticketRow(activity, "Tasting Pass")).contains("$12.50"));
        // The server's log of requested paths shows whether the image was fetched.
        waitFor("the thumbnail", () -> server.log.toString().contains("/images/D1C4E9.png"));
        // Add puts the ticket in the cart but leaves the list on screen: the toolbar count rises
        // and no cart fragment exists.
        ticketRow(activity, "Tasting Pass").findViewById(R.id.ticket_item_button_add).performClick();
        NewALCToolbar toolbar = find(activity, NewTicketingListFragment.class).getView().findViewById(R.id.toolbar_base);
        waitFor("the cart count on the toolbar", () -> visibleTexts(toolbar).contains("Cart (1)"));
        assertEquals(null, find(activity, NewTicketingCartFragment.class));

        // Buy Now adds a second ticket and opens the cart; $32.50 is Tasting Pass's $12.50 plus
        // Jazz Night Entry's $20.00.
        ticketRow(activity, "Jazz Night Entry").findViewById(R.id.ticket_item_button_buy).performClick();
        waitFor("the cart", () -> find(activity, NewTicketingCartFragment.class) != null
                && visibleTexts(find(activity, NewTicketingCartFragment.class).getView()).contains("Total: $32.50"));
    }

    @Test
    public void checkoutTotalsDiscountsAndChecksTheBilling() throws Exception {
        MainActivity activity = open("1001");
        NewTicketingCheckoutFragment checkout = checkout(activity);
        // The expected figures fit $20.00 of tickets plus $2.00 tax, which gives $22.00.
        assertEquals("$22.00", text(activity, R.id.ticketing_cart_price_label));
        assertEquals("$2.00", text(activity, R.id.ticketing_tax_value));
        // Four ways to pay are listed; the tests pick Card (Judo), PayPal Express, PayPal and Card
        // (DPS) by their labels.
        assertEquals(4, methods(activity).getAdapter().getItemCount());

        set(activity, R.id.field_coupon, "NOPE");
        checkout.getView().findViewById(R.id.button_redeem_coupon).performClick();
        // An unknown code gets a dialog, while the too-large code below gets a toast instead.
        waitFor("the refusal", () -> "This discount code is not valid.".equals(dialogMessage()));
        set(activity, R.id.field_coupon, "HUGE");
        checkout.getView().findViewById(R.id.button_redeem_coupon).performClick();
        waitFor("the too-large discount", () -> activity.getString(R.string.err_invalid_discount).equals(ShadowToast.getTextOfLatestToast()));
        set(activity, R.id.field_coupon, "SAVE10");
        checkout.getView().findViewById(R.id.button_redeem_coupon).performClick();
        // The expected $19.80 is $22.00 less 10%: $20.00 less the $2.00 discount gives $18.00,
        // plus $1.80 tax.
        waitFor("the discount", () -> "$19.80".equals(text(activity, R.id.ticketing_cart_price_label)));
        assertEquals("$2.00", text(activity, R.id.text_discount_value));

        // With the billing empty, paying stops at the first name check; after filling, the bad
        // email is the next one caught.
        payWith(activity, "PayPal Express");
        assertEquals("Enter first name.", ShadowToast.getTextOfLatestToast());
        fillBilling(activity);
        set(activity, R.id.checkout_billing_email, "sam@");
        payWith(activity, "PayPal Express");
        assertEquals("Invalid email address.", ShadowToast.getTextOfLatestToast());

        // The server no longer has the cart: each way to ask shows why and gives the screen back.
        set(activity, R.id.checkout_billing_email, "sam@example.org");
        // Gson's add replaces the existing "carts" member with an empty object, so the server no
        // longer knows this cart.
        server.state.add("carts", new com.google.gson.JsonObject());
        for (String method : new String[] {"Card (Judo)", "PayPal Express"}) {
            // Clears earlier dialogs, so dialogMessage reads this method's refusal rather than the
            // previous loop's.
            ShadowDialog.reset();
            payWith(activity, method);
            waitFor("the refusal", () -> "The cart is empty.".equals(dialogMessage()));
            // The pay button is visible again, so the buyer can try again after the refusal.
            assertEquals(View.VISIBLE, checkout.getView().findViewById(R.id.ticketing_checkout_bottom_button).getVisibility());
        }
    }

    @Test
    public void aDiscountOnPricesThatIncludeTaxComesOffOnce() throws Exception {
        // With tax_inclusive set, the listed prices already contain tax, so the checkout total is
        // $20.00 rather than $22.00.
        server.state.getAsJsonObject("apps").getAsJsonObject("1001").getAsJsonObject("payment_settings").addProperty("tax_inclusive", true);
        MainActivity activity = open("1001");
        NewTicketingCheckoutFragment checkout = checkout(activity);
        assertEquals("$20.00", text(activity, R.id.ticketing_cart_price_label));
        set(activity, R.id.field_coupon, "SAVE10");
        checkout.getView().findViewById(R.id.button_redeem_coupon).performClick();
        // SAVE10 takes $2.00 off once, so $20.00 becomes $18.00; the expected $1.64 fits the tax
        // inside that price, 18 × 10/110 ≈ 1.636.
        waitFor("the discount", () -> "$18.00".equals(text(activity, R.id.ticketing_cart_price_label)));
        assertEquals("$1.64", text(activity, R.id.ticketing_tax_value));
    }

    @Test
    public void payPalExpressDeclinesUnlessApprovedThenShowsTheReceipt() throws Exception {
        MainActivity activity = open("1001");
        NewTicketingCheckoutFragment checkout = checkout(activity);
        fillBilling(activity);
        // This first attempt runs before paypal_approves is set, so the page's pay link ends in a
        // decline and no order is stored.
        payWith(activity, "PayPal Express");
        payOnWebPage(activity);
        waitFor("the decline", () -> "Payment canceled".equals(dialogMessage()));
        assertEquals(0, server.state.getAsJsonObject("orders").size());
        ShadowDialog.getLatestDialog().dismiss();

        // From here the server's payment page approves, and the discounted total reaches the
        // receipt as order ORD-1.
        server.state.addProperty("paypal_approves", true);
        set(activity, R.id.field_coupon, "SAVE10");
        checkout.getView().findViewById(R.id.button_redeem_coupon).performClick();
        waitFor("the discount", () -> "$19.80".equals(text(activity, R.id.ticketing_cart_price_label)));
        String total = payWith(activity, "PayPal Express");
        payOnWebPage(activity);
        receiptShows(activity, "ORD-1", total);
    }

    @Test
    public void payPalSdkResultIsRecorded() throws Exception {
        MainActivity activity = open("1001");
        checkout(activity);
        fillBilling(activity);
        String total = payWith(activity, "PayPal");
        waitFor("PayPal's screen", () -> {
            // peek leaves the started intent in place; getNext takes it below once it is PayPal's
            // PaymentActivity.
            Intent intent = shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(activity).peekNextStartedActivityForResult().intent;
            return intent != null && PaymentActivity.class.getName().equals(intent.getComponent().getClassName());
        });
        Intent paypal = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Pulls the first two-decimal amount out of the payment's text form; 22.00 is the full
        // checkout total, with no coupon applied.
        assertEquals("22.00", paypal.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT).toString().replaceAll(".*?(\\d+\\.\\d\\d).*", "$1"));
        // PayPal's service gets no binder here: its screen opens, and the run ends there.
        shadowOf(activity.getApplication()).declareComponentUnbindable(new ComponentName(activity, PayPalService.class));
        assertFalse(Robolectric.buildActivity(PaymentActivity.class, paypal).setup().get().isFinishing());

        // The constructors are not public, hence getDeclaredConstructor and setAccessible; the
        // same id fills every field of the proof.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
        proof.setAccessible(true);
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(String.class,
                com.paypal.android.sdk.payments.PayPalPayment.class, ProofOfPayment.class);
        confirmation.setAccessible(true);
        ProofOfPayment paid = proof.newInstance("PAY-1", "PAY-1", "PAY-1", "PAY-1", "PAY-1");
        // Hands MainActivity an OK result carrying the confirmation, as PayPal's screen returns
        // it; the payment inside it is null.
        shadowOf(activity).receiveResult(paypal, Activity.RESULT_OK, new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION,
                confirmation.newInstance("sandbox", null, paid)));
        receiptShows(activity, "ORD-1", total);
    }

    /** Runs the card screen the checkout started with card; returns the screen. */
    private static Activity payByCard(MainActivity activity, Class<? extends Activity> screen) throws Exception {
        // peek does not consume the started intent, so a second call after a declined attempt
        // finds the same intent and opens the card screen again.
        waitFor("the card screen", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs the screen through create, start and resume, so its views exist before the
        // fields are filled.
        Activity card = Robolectric.buildActivity(screen, intent).setup().get();
        ((EditText) card.findViewById(R.id.card_number)).setText("4111111111111111");
        ((EditText) card.findViewById(R.id.card_expiry)).setText("1230");
        ((EditText) card.findViewById(R.id.card_cvc)).setText("123");
        // The outcome turns on the JudoPay flag or the server's pxpost_approves, depending on
        // which screen this is.
        card.findViewById(R.id.card_pay).performClick();
        return card;
    }

    private static void handBack(MainActivity activity, Activity card) {
        // Consumes the started intent and delivers the card screen's result code and data to
        // MainActivity.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
    }

    @Test
    public void judoPayDeclinesUnlessApprovedThenShowsTheReceipt() throws Exception {
        // The controller is kept so that the activity can be recreated in the middle of the
        // payment.
        ActivityController<MainActivity> controller = AppTests.launch();
        MainActivity opened = open(controller, "1001");
        checkout(opened);
        fillBilling(opened);
        String total = payWith(opened, "Card (Judo)");
        Activity declined = payByCard(opened, AddCardActivity2.class);
        // Judo declines by default, and declineAgain restores that after each test.
        assertEquals("Card declined", ((TextView) declined.findViewById(R.id.card_message)).getText().toString());

        judoApproves(true);
        Activity approved = payByCard(opened, AddCardActivity2.class);
        assertTrue(approved.isFinishing());
        // The app is recreated (a rotation) while the card screen is open; the new one gets its result.
        int request = shadowOf(opened).getNextStartedActivityForResult().requestCode;
        controller.recreate();
        MainActivity activity = controller.get();
        // The result goes to the new activity rather than the old one, so the receipt shows that
        // the checkout survives the recreate.
        shadowOf(activity).callOnActivityResult(request, shadowOf(approved).getResultCode(), shadowOf(approved).getResultIntent());
        receiptShows(activity, "ORD-1", total);

        // After Done the ticket list is back, and a second checkout shows the billing kept from
        // the paid order.
        find(activity, NewTicketReceiptFragment.class).getView().findViewById(R.id.receipt_done).performClick();
        checkoutFromList(activity);
        assertEquals("Sam", text(activity, R.id.checkout_billing_fName));
        assertEquals("sam@example.org", text(activity, R.id.checkout_billing_email));
    }

    @Test
    public void dpsCardGoesThroughPxPostThenShowsTheReceipt() throws Exception {
        MainActivity activity = open("1001");
        checkout(activity);
        fillBilling(activity);
        String total = payWith(activity, "Card (DPS)");
        Activity declined = payByCard(activity, DpsActivity.class);
        // The DPS decline arrives asynchronously, so the test waits for it rather than asserting
        // at once.
        waitFor("the decline", () -> "DECLINED".equals(((TextView) declined.findViewById(R.id.card_message)).getText().toString()));

        server.state.addProperty("pxpost_approves", true);
        Activity approved = payByCard(activity, DpsActivity.class);
        // Approval finishes the screen; handBack then passes its result to the checkout.
        waitFor("the approval", approved::isFinishing);
        handBack(activity, approved);
        receiptShows(activity, "ORD-1", total);
        // The server log shows the app confirmed order ORD-1 through the mobile checkout path.
        assertTrue(server.log.toString().contains("/v3/mobilecheckout/confirm?oid=ORD-1"));
        // Parses a short reply with Simple XML; the success field reads 1 from the Success
        // element.
        assertEquals(1, new org.simpleframework.xml.core.Persister().read(DpsResponse.class, "<Txn><ReCo>00</ReCo><Success>1</Success></Txn>").success);
        // DpsCard's equals and hashCode treat the two cards as the same even though their third
        // arguments differ, so the set finds the second card.
        assertTrue(new java.util.HashSet<>(java.util.Collections.singleton(new DpsCard("Sam", "411111", "B1"))).contains(new DpsCard("Sam", "411111", "B2")));
    }
}
