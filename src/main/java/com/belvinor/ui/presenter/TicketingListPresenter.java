/*
 * Loads a venue's ticket list and the current cart item count for a ticket listing screen.
 * initialize rejects an empty rId or device, then start issues both the list request and the cart
 * request. resume calls start again, so both are re-requested on each resume.
 * initializeFromOrientationChange skips the requests, and setTickets restores the list instead.
 * ticketBuyNow adds the ticket at a list position to the current cart, asks the view to show the
 * cart, and then refreshes the count.
 */
package com.belvinor.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.belvinor.ALCCoreApplication;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.response.APIResponse;
import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.API.network.ticketing.response.TicketCartResponse;
import com.belvinor.API.network.ticketing.response.TicketListResponse;
import com.belvinor.error.PuttiException;
import com.belvinor.util.PuttiExceptionHandler;

import java.util.ArrayList;

public class TicketingListPresenter extends TicketingBasePresenter {

    /**
     * Used only in the initialize exception message.
     */
    private static String TAG = TicketingListPresenter.class.getSimpleName();

    /**
     * device is only checked for emptiness in initialize. index is passed with rId to the ticket
     * request.
     */
    private final String rId, device;
    private int index;

    private ArrayList<Ticket> mTickets;

    private View view;

    public TicketingListPresenter(String rId, String device, int index){
        this.rId = rId;
        this.device = device;
        this.index = index;
    }

    public void setView(View view){
        this.view = view;
    }

    @Override
    public void initialize(Context context){
        //we need those values
        if(TextUtils.isEmpty(rId)|| TextUtils.isEmpty(device)){
            throw new NullPointerException("Cannot create"+TAG+"with empty/null rID/device");
        }
        super.initialize(context);

        start();

    }

    private void start(){
        requestTicketList();
        //start the cart...
        requestCart();
    }

    //we load our data here
    @Override
    public void resume() {
        super.resume();
        start();
    }

    /**
     * Sets up the base without any requests, so tickets must be restored through setTickets().
     */
    public void initializeFromOrientationChange(Context context){
        super.initialize(context);
    }


    public ArrayList<Ticket> getTicketList(){
        return mTickets;
    }

    public void setTickets(ArrayList<Ticket> tickets){
        mTickets = tickets;
    }

    /**
     * Returns null when no tickets are loaded. Otherwise position must be within the list, or get
     * throws.
     */
    public Ticket getTicket( int position){
        return (mTickets != null && mTickets.size() > 0)?mTickets.get(position):null;
    }

    /**
     * Make the cart request
     */
    private void requestCart(){
        mTicketCartService.getCart(new Callback<TicketCartResponse>() {
            @Override
            public void onSuccess(TicketCartResponse ticketCartResponse) {
                if(isRunning){
                    // The count is the number of cart items and goes both to the view and to
                    // TicketingCartHelper. An unsuccessful reply sets both to 0, while a network
                    // failure zeroes only the view and leaves the helper's count as it was.
                    if(ticketCartResponse.isSuccess()){
                        view.ticketCartUpdate(ticketCartResponse.cart.cartItems.size());
                        TicketingCartHelper.setCartCount(ticketCartResponse.cart.cartItems.size());
                    }else {
                        view.ticketCartUpdate(0);
                        TicketingCartHelper.setCartCount(0);
                    }
                }

            }

            @Override
            public void onFailure(PuttiException e) {
                if(isRunning){
                    view.ticketCartUpdate(0);
                }
            }
        });
    }


    /**
     * Request a view of all the tickets
     */
    private void requestTicketList(){
        view.showLoadingView();

        mTicketListingService.getTickets(rId, index, new Callback<TicketListResponse>() {
            @Override
            public void onSuccess(TicketListResponse ticketListResponse) {
                // mTickets and the view's cache are updated before the isRunning check. A reply
                // that arrives while not running still refreshes them, and only ticketListSuccess
                // is skipped.
                if(ticketListResponse.isSuccess()){
                    mTickets = ticketListResponse.tickets;
                    view.saveToCache(mTickets);
                    if(isRunning){
                        view.ticketListSuccess(ticketListResponse.tickets);
                    }
                }else {
                    onFailure(ticketListResponse.getMessage(), null);
                }

            }

            @Override
            public void onFailure(PuttiException e) {
                String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), e);
                onFailure(message, e.getCause());

            }

            // Checks isRunning itself, so the network-failure path needs no check of its own.
            private void onFailure(String message, Throwable cause) {
                if(isRunning){
                    view.hideLoadingView();
                    view.showError(message);
                }

            }
        });
    }

    /**
     * The tickets must be loaded and the position valid, because getTicket returns null on an
     * empty list and .id is read at once.
     */
    public void ticketBuyNow(int ticketPosition){

        mTicketCartService.addToCart(getTicket(ticketPosition).id, TicketingCartHelper.getCurrentCartId(), new Callback<APIResponse>() {
            @Override
            public void onSuccess(APIResponse apiResponse) {
                // showCart needs the presenter running, but requestCart is issued either way. Its
                // own callbacks check isRunning.
                if(apiResponse.isSuccess()){
                    if(isRunning){
                        view.showCart();
                    }
                    requestCart();
                }else {
                    onFailure(apiResponse.getMessage(), null);
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                String message = PuttiExceptionHandler.getMessage(ALCCoreApplication.getAppContext(), e);
                onFailure(message, e.getCause());
            }

            public void onFailure(String message, Throwable cause) {
                if(isRunning){
                    view.hideLoadingView();
                    view.showError(message);
                }

            }
        });
    }

    /**
     * Implemented by the listing screen. saveToCache receives every successfully loaded ticket
     * list.
     */
    public interface View{

        void ticketListSuccess(ArrayList<Ticket> tickets);

        void showError(String errorMessage);
        void showLoadingView();
        void hideLoadingView();

        void showCart();

        void ticketCartUpdate(int size);

        void saveToCache(ArrayList<Ticket> tickets);
    }

}
