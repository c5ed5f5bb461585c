/*
 * Holds the three ticketing services that subclasses call, plus an isRunning flag that the
 * lifecycle methods set. initialize must run before any service is used, because the fields stay
 * null until then. resume sets isRunning again, while pause and destroy clear it, for subclasses
 * to check before they update their view.
 */
package com.belvinor.ui.presenter;

import android.content.Context;

import com.belvinor.API.network.ticketing.RetrofitTicketCartService;
import com.belvinor.API.network.ticketing.RetrofitTicketListingService;
import com.belvinor.API.network.ticketing.RetrofitTicketPaymentService;
import com.belvinor.API.network.ticketing.TicketCartService;
import com.belvinor.API.network.ticketing.TicketListingService;
import com.belvinor.API.network.ticketing.TicketPaymentService;

/**
 * Base of the ticketing presenters: the ticketing services, and whether answers may reach the
 * view (from initialize or resume until pause or destroy).
 */
public class TicketingBasePresenter {
    protected TicketCartService mTicketCartService;
    protected TicketListingService mTicketListingService;
    protected TicketPaymentService mTicketPaymentService;
    protected boolean isRunning;

    /**
     * context is not used here.
     */
    public void initialize(Context context) {
        mTicketCartService = new RetrofitTicketCartService();
        mTicketListingService = new RetrofitTicketListingService();
        mTicketPaymentService = new RetrofitTicketPaymentService();
        isRunning = true;
    }

    public void resume() {
        isRunning = true;
    }

    public void pause() {
        isRunning = false;
    }

    public void destroy() {
        isRunning = false;
    }
}
