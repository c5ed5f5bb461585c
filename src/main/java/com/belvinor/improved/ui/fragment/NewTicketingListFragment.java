/*
 * Shows the tab's tickets through a TicketingListPresenter, for which this fragment is the View.
 * The presenter gets the rid, device and tab index and is bound with setView. It then follows the
 * fragment's resume, pause and destroy. saveToCache hands over the ticket list, which the fragment
 * keeps so it can save it on rotation and pass it to the cart. Adding and buying use the same
 * presenter call, and a flag set just before decides whether a later showCart opens the cart
 * screen.
 */
package com.belvinor.improved.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.R;
import com.belvinor.improved.ui.adapter.NewTicketListAdapter;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.presenter.TicketingListPresenter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;

/**
 * The tickets of the tab: add one to the cart, or buy it now (add and open the cart); a tap shows
 * what it is. The toolbar's cart button counts the cart's tickets.
 */
public class NewTicketingListFragment extends NewTicketingBaseFragment implements TicketingListPresenter.View,
        NewTicketListAdapter.TicketListCallbacks {
    private static final String STATE_TICKETS = "tickets";
    private TicketingListPresenter mPresenter;
    private NewTicketListAdapter mAdapter;
    private View mLoadingView;
    private ArrayList<Ticket> mTickets;
    private boolean mShowCartWhenAdded;

    public static NewTicketingListFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, String device) {
        NewTicketingListFragment fragment = withArguments(new NewTicketingListFragment(), rid, themeInfo, tab, isTabletSize);
        fragment.getArguments().putString(ARGUMENT_DEVICE, device);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_ticketing_list, container, false);
        // Must come first: setToolBar and applyTheme use the toolbar it finds.
        setupView(view);
        setToolBar(R.drawable.ic_cart, getTab().getTitle(), true, true);
        mLoadingView = view.findViewById(R.id.loading_indicator);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.ticket_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new NewTicketListAdapter(this, getThemeInfo());
        list.setAdapter(mAdapter);
        mPresenter = new TicketingListPresenter(mRID, getArguments().getString(ARGUMENT_DEVICE), getTab().getIndex());
        mPresenter.setView(this);
        // On a fresh start the presenter loads the tickets. After a rotation, the saved tickets go
        // straight to the presenter and the adapter.
        if (savedInstanceState == null) {
            mPresenter.initialize(getActivity().getApplicationContext());
        } else {
            mPresenter.initializeFromOrientationChange(getActivity().getApplicationContext());
            mTickets = savedInstanceState.getParcelableArrayList(STATE_TICKETS);
            mPresenter.setTickets(mTickets);
            mAdapter.setTickets(mTickets);
        }
        // Called after mAdapter exists, because the override also themes the adapter.
        applyTheme(getThemeInfo());
        view.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever saveToCache last received; this is null if no list has arrived yet.
        outState.putParcelableArrayList(STATE_TICKETS, mTickets);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.destroy();
    }

    @Override
    protected void onToolbarRightButtonClick() {
        showCartScreen();
    }

    private void showCartScreen() {
        // The cart screen gets mTickets, which stays null until saveToCache has run.
        pushFragment(NewTicketingCartFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(),
                getArguments().getString(ARGUMENT_DEVICE), mTickets));
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        mAdapter.applyTheme(themeInfo);
    }

    @Override
    public void ticketListSuccess(ArrayList<Ticket> tickets) {
        hideLoadingView();
        mAdapter.setTickets(tickets);
    }

    @Override
    public void saveToCache(ArrayList<Ticket> tickets) {
        mTickets = tickets;
    }

    @Override
    public void showLoadingView() {
        UIUtils.setVisible(mLoadingView, true);
    }

    @Override
    public void hideLoadingView() {
        UIUtils.setVisible(mLoadingView, false);
    }

    @Override
    public void showCart() {
        // Only a buy-now opens the cart; after a plain add the list stays on screen.
        if (mShowCartWhenAdded) {
            showCartScreen();
        }
    }

    @Override
    public void ticketCartUpdate(int size) {
        updateCartCount(size);
    }

    @Override
    public void ticketSelected(int position) {
        // position indexes the presenter's tickets; the dialog shows the name and synopsis with a
        // single OK button.
        Ticket ticket = mPresenter.getTicket(position);
        new AlertDialog.Builder(getActivity()).setTitle(ticket.name).setMessage(ticket.synopsis)
                .setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public void ticketAddToCart(int position) {
        // Add and buy-now make the same presenter call; this flag, read later by showCart, is the
        // only difference.
        mShowCartWhenAdded = false;
        mPresenter.ticketBuyNow(position);
    }

    @Override
    public void ticketBuyNow(int position) {
        mShowCartWhenAdded = true;
        mPresenter.ticketBuyNow(position);
    }
}
