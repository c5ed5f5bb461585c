/*
 * Part of the stand-in for the platform's server (see StandInServer): the v3 ticketing API (tickets,
 * carts, payment methods, discount codes, payments, orders), the web payment page PayPal Express
 * opens and the PxPost card gateway: billing stand-ins, which decline unless the state says they
 * approve ("paypal_approves", "pxpost_approves"; only a test sets them).
 */
package com.belvinor.stub;

import com.belvinor.stub.StandInServer.Request;
import com.belvinor.stub.StandInServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TicketApi {
    private final StandInServer mServer;
    private final JsonObject mState;

    TicketApi(StandInServer server) {
        mServer = server;
        mState = server.state;
    }

    void register() {
        mServer.on("/v3/tickets/list", this::list);
        mServer.on("/v3/tickets/cart", r -> cart(r.get("cart_id")));
        mServer.on("/v3/tickets/cart/add", this::add);
        mServer.on("/v3/checkout/payment", r -> answer(true, "").add("methods", app(r.get("user_id")).get("payment_methods")).json());
        mServer.on("/v3/discounts/check-code", this::discount);
        mServer.on("/v3/tickets/prepaymentresponse", this::prepayment);
        mServer.on("/v3/tickets/paymentresponse", this::payment);
        mServer.on("/v3/mobilecheckout/token", this::mobileCheckout);
        mServer.on("/v3/mobilecheckout/confirm", this::confirm);
        mServer.on("/v3/tickets/confirmation", this::order);
        mServer.on("/v3/tickets/history/transaction-details", this::order);
        mServer.on("/checkout/*", this::checkoutPage);
        mServer.on("/pxpost.aspx", this::pxPost);
    }

    /** A v3 answer under construction; json() ends it. */
    private static class Answer {
        final JsonObject body = new JsonObject();

        Answer add(String name, JsonElement value) {
            body.add(name, value);
            return this;
        }

        Answer add(String name, String value) {
            body.addProperty(name, value);
            return this;
        }

        Response json() {
            return Response.json(body);
        }
    }

    private static Answer answer(boolean success, String message) {
        Answer answer = new Answer();
        answer.body.addProperty("success", success);
        answer.body.addProperty("message", message);
        return answer;
    }

    private JsonObject app(String rid) {
        return mState.getAsJsonObject("apps").getAsJsonObject(rid);
    }

    private Response list(Request request) {
        JsonArray tickets = app(request.get("business_id")).getAsJsonObject("tickets").getAsJsonArray(request.get("tab_index")).deepCopy();
        for (JsonElement ticket : tickets) {
            AppApi.absolute(ticket.getAsJsonObject(), "thumbImageURL", request);
            AppApi.absolute(ticket.getAsJsonObject(), "imageURL", request);
        }
        return answer(true, "").add("tickets", tickets).json();
    }

    private JsonObject ticket(String id) {
        for (Map.Entry<String, JsonElement> app : mState.getAsJsonObject("apps").entrySet()) {
            JsonObject tabs = app.getValue().getAsJsonObject().getAsJsonObject("tickets");
            for (Map.Entry<String, JsonElement> tab : tabs == null ? new JsonObject().entrySet() : tabs.entrySet()) {
                for (JsonElement ticket : tab.getValue().getAsJsonArray()) {
                    if (ticket.getAsJsonObject().get("id").getAsString().equals(id)) {
                        JsonObject found = ticket.getAsJsonObject().deepCopy();
                        found.addProperty("business_id", app.getKey());
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private JsonObject cartOf(String id) {
        return mState.getAsJsonObject("carts").getAsJsonObject(id);
    }

    /** The cart, with its total; an unknown id is an empty cart. */
    private Response cart(String id) {
        JsonObject cart = cartOf(id);
        JsonObject answer = new JsonObject();
        answer.add("cartItems", new JsonArray());
        answer.addProperty("cartTotal", 0);
        if (cart != null) {
            answer = cart.deepCopy();
            double total = 0;
            for (JsonElement item : cart.getAsJsonArray("cartItems")) {
                total += item.getAsJsonObject().get("price").getAsDouble() * item.getAsJsonObject().get("quantity").getAsInt();
            }
            answer.addProperty("cartTotal", total);
        }
        return answer(true, "").add("cart", answer).json();
    }

    /** Adds one of the ticket, to a new cart when the id names none. */
    private Response add(Request request) {
        JsonObject ticket = ticket(request.get("ticket_id"));
        if (ticket == null) {
            return answer(false, "No such ticket").json();
        }
        String id = request.get("cart_id");
        JsonObject cart = cartOf(id);
        if (cart == null) {
            id = "C" + (mState.getAsJsonObject("carts").size() + 1);
            cart = new JsonObject();
            cart.addProperty("cartId", id);
            cart.addProperty("business_id", ticket.get("business_id").getAsString());
            cart.add("cartItems", new JsonArray());
            cart.addProperty("currencySymbol", ticket.get("currencySymbol").getAsString());
            cart.addProperty("priceCurrency", "NZD");
            cart.addProperty("decimalFormat", ticket.get("decimalFormat").getAsInt());
            mState.getAsJsonObject("carts").add(id, cart);
        }
        JsonObject line = null;
        for (JsonElement item : cart.getAsJsonArray("cartItems")) {
            if (item.getAsJsonObject().get("ticketId").getAsString().equals(ticket.get("id").getAsString())) {
                line = item.getAsJsonObject();
            }
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("ticketId", ticket.get("id").getAsString());
            line.addProperty("name", ticket.get("name").getAsString());
            line.addProperty("price", ticket.get("price").getAsDouble());
            line.addProperty("quantity", 0);
            cart.getAsJsonArray("cartItems").add(line);
        }
        line.addProperty("quantity", line.get("quantity").getAsInt() + 1);
        return cart(id);
    }

    private Response discount(Request request) {
        JsonObject code = app(request.get("bid")).getAsJsonObject("discounts").getAsJsonObject(request.get("code").toUpperCase());
        if (code == null) {
            return answer(false, "This discount code is not valid.").json();
        }
        return answer(true, "").add("code", request.get("code").toUpperCase())
                .add("type", code.get("type").getAsString()).add("value", code.get("value")).json();
    }

    private Response prepayment(Request request) {
        if (cartOf(request.get("cart_id")) == null) {
            return answer(false, "The cart is empty.").json();
        }
        return answer(true, "").add("transactionReference", "TREF-" + request.get("cart_id")).json();
    }

    /**
     * Records the order of the cart, paid by method; its reference. Its total is what the checkout
     * charged: the cart less the discount, with the business's tax, reckoned as the checkout does.
     */
    private String placeOrder(String cartId, String method, String discount) {
        JsonObject cart = new JsonParser().parse(new String(cart(cartId).body, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("cart");
        JsonObject settings = app(cart.get("business_id").getAsString()).getAsJsonObject("payment_settings");
        double discountAmount = discount.isEmpty() ? 0 : Double.parseDouble(discount);
        double total = cart.get("cartTotal").getAsDouble() - discountAmount;
        if (settings.get("tax_enabled").getAsBoolean() && !settings.get("tax_inclusive").getAsBoolean()) {
            total += total * settings.get("tax_rate").getAsDouble() / 100;
        }
        JsonObject order = new JsonObject();
        String reference = "ORD-" + (mState.getAsJsonObject("orders").size() + 1);
        order.addProperty("reference", reference);
        order.addProperty("date", ContentApi.utcNow());
        order.addProperty("payment_method", method);
        order.addProperty("total", BigDecimal.valueOf(total).setScale(settings.get("decimals").getAsInt(), RoundingMode.HALF_UP).doubleValue());
        JsonArray items = new JsonArray();
        for (JsonElement line : cart.getAsJsonArray("cartItems")) {
            JsonObject item = new JsonObject();
            item.add("name", line.getAsJsonObject().get("name"));
            item.add("quantity", line.getAsJsonObject().get("quantity"));
            item.add("price", line.getAsJsonObject().get("price"));
            items.add(item);
        }
        order.add("items", items);
        mState.getAsJsonObject("orders").add(reference, order);
        mState.getAsJsonObject("carts").remove(cartId);
        return reference;
    }

    private Response payment(Request request) {
        if (cartOf(request.get("cart_id")) == null || request.get("tref").isEmpty()) {
            return answer(false, "No payment to record.").json();
        }
        return answer(true, "").add("reference", placeOrder(request.get("cart_id"), request.get("payment_method"), request.get("discount_amount"))).json();
    }

    /**
     * PayPal Express: a payment page for the cart. A card payment (DPS): the order, when the
     * gateway's answer in "additional" approved it, and the address that confirms it.
     */
    private Response mobileCheckout(Request request) throws Exception {
        if (cartOf(request.get("cart_id")) == null) {
            return answer(false, "The cart is empty.").json();
        }
        if (request.get("additional").isEmpty()) {
            JsonObject session = new JsonObject();
            for (String name : new String[]{"cart_id", "success_url", "fail_url", "payment_method", "discount_amount"}) {
                session.addProperty(name, request.get(name));
            }
            String token = "S" + (mState.getAsJsonObject("checkouts").size() + 1);
            mState.getAsJsonObject("checkouts").add(token, session);
            return answer(true, "").add("checkoutURL", request.base + "/checkout/" + token).json();
        }
        JsonObject dps = new JsonParser().parse(request.get("additional")).getAsJsonObject().getAsJsonObject("dps");
        if (dps == null || dps.get("success").getAsInt() != 1) {
            return answer(false, "The card payment was not approved.").json();
        }
        String reference = placeOrder(request.get("cart_id"), request.get("payment_method"), request.get("discount_amount"));
        return answer(true, "").add("checkoutURL", request.base + "/v3/mobilecheckout/confirm?oid=" + reference).json();
    }

    private Response confirm(Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("oid", request.get("oid"));
        data.add("order_details", mState.getAsJsonObject("orders").get(request.get("oid")));
        JsonObject answer = ContentApi.status(data.get("order_details") != null, "");
        answer.add("data", data);
        return Response.json(answer);
    }

    private Response order(Request request) {
        JsonElement order = mState.getAsJsonObject("orders").get(request.get("tref"));
        return order == null ? answer(false, "No such order").json() : answer(true, "").add("order", order).json();
    }

    /**
     * "/checkout/S1": the page with Pay and Cancel; "/checkout/S1-pay", when the state approves
     * PayPal payments, places the order and sends the browser to the success address with its
     * transaction_id; declined or "/checkout/S1-cancel", to the fail address.
     */
    private Response checkoutPage(Request request) throws Exception {
        String[] name = request.path.substring("/checkout/".length()).split("-");
        JsonObject session = mState.getAsJsonObject("checkouts").getAsJsonObject(name[0]);
        if (session == null) {
            return Response.text(404, "text/plain", "No such checkout");
        }
        if (name.length == 1) {
            return Response.text(200, "text/html", "<html><body><a href='/checkout/" + name[0] + "-pay'>Pay</a> <a href='/checkout/"
                    + name[0] + "-cancel'>Cancel</a></body></html>");
        }
        String location = session.get("fail_url").getAsString();
        if (name[1].equals("pay") && mState.get("paypal_approves").getAsBoolean()) {
            String reference = placeOrder(session.get("cart_id").getAsString(), session.get("payment_method").getAsString(), session.get("discount_amount").getAsString());
            location = session.get("success_url").getAsString() + "?transaction_id=" + URLEncoder.encode(reference, "UTF-8");
        }
        mState.getAsJsonObject("checkouts").remove(name[0]);
        return new Response(302, "text/html", new byte[0]).at(location);
    }

    private static String element(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** PxPost: an Auth of the amount on the card, approved only when the state says so. */
    private Response pxPost(Request request) {
        boolean approved = mState.get("pxpost_approves").getAsBoolean() && !element(request.body, "CardNumber").isEmpty();
        String reference = "DPS-" + element(request.body, "MerchantReference");
        String text = approved ? "APPROVED" : "DECLINED";
        return Response.text(200, "text/xml", "<Txn><Transaction success=\"" + (approved ? 1 : 0) + "\"><MerchantReference>"
                + element(request.body, "MerchantReference") + "</MerchantReference><Amount>" + element(request.body, "Amount")
                + "</Amount><DpsTxnRef>" + reference + "</DpsTxnRef></Transaction><ReCo>" + (approved ? "00" : "51") + "</ReCo><ResponseText>" + text
                + "</ResponseText><HelpText>" + (approved ? "Transaction Approved" : "The card was declined") + "</HelpText><Success>"
                + (approved ? 1 : 0) + "</Success><DpsTxnRef>" + reference + "</DpsTxnRef></Txn>");
    }
}
