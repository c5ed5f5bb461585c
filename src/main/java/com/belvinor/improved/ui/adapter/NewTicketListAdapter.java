package com.belvinor.improved.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.improved.ui.fragment.NewTicketingBaseFragment;
import com.belvinor.improved.ui.fragment.NewTicketingListFragment;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ClickableViewHolder;
import com.belvinor.ui.widget.EllipsizingTextView;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.ui.widget.ViewHolderItemClickListener;
import com.belvinor.util.ALCUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Binds a list of tickets into RecyclerView rows that show an image, title, synopsis, price and
 * two action buttons, all styled from a ThemeInfo. The owning list fragment is both the callback
 * target and the Context source for Picasso. Row taps reach onItemClick through
 * ClickableViewHolder, while the add-to-cart and buy-now buttons call the callbacks directly with
 * the row's current adapter position. Replacing the tickets or the theme calls
 * notifyDataSetChanged, so every visible row binds again.
 */
public class NewTicketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ViewHolderItemClickListener {
    private ThemeInfo themeInfo;
    private ArrayList<Ticket> tickets;
    /**
     * Keeps the caller's list itself, not a copy, and getTickets returns that same list.
     */
    public void setTickets(ArrayList<Ticket> tickets) {
        this.tickets = tickets;
        notifyDataSetChanged();
    }
    public ArrayList<Ticket> getTickets() {
        return tickets;
    }

    private final TicketListCallbacks callbacks;

    private Fragment mFragment;

    /**
     * The fragment must implement TicketListCallbacks; it is stored twice, as callbacks and as the
     * Fragment whose Activity Picasso uses.
     */
    public NewTicketListAdapter(NewTicketingListFragment topLevelFragment, ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
        callbacks = topLevelFragment;
        mFragment = topLevelFragment;
    }

    public void applyTheme(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket, parent, false);
        return new TicketItemViewHolder(v, callbacks, this);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every themed property is set on each bind, because a reused holder keeps whatever the
        // previous ticket left on it.
        Ticket currentTicket = tickets.get(position);
        final TicketItemViewHolder vh = (TicketItemViewHolder) holder;

        vh.separator.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBodyFontColor()));
        vh.title.setText(currentTicket.name);
        NewTicketingBaseFragment.styleTextView(themeInfo, vh.title, NewTicketingBaseFragment.TextViewStyle.Title);

        vh.addToCart.setThemeInfo(themeInfo);
        vh.addToCart.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
        vh.addToCart.setTextColor(ALCUtils.getColorInt(themeInfo.getHeaderColor()));

        vh.buyNow.setThemeInfo(themeInfo);
        vh.buyNow.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
        vh.buyNow.setTextColor(ALCUtils.getColorInt(themeInfo.getHeaderColor()));

        NewTicketingBaseFragment.styleTextView(themeInfo, vh.description, NewTicketingBaseFragment.TextViewStyle.Body);
        vh.description.setText(currentTicket.synopsis);

        NewTicketingBaseFragment.styleTextView(themeInfo, vh.price, NewTicketingBaseFragment.TextViewStyle.BodyColorTitleLbl);
        // The currency symbol becomes a prefix and decimalFormat sets the number of digits. With
        // symbol $, decimalFormat 2 and price 5 this builds %.2f and prints $5.00, and Locale.US
        // makes the decimal mark a dot.
        vh.price.setText(String.format(Locale.US, currentTicket.currencySymbol + "%."+ currentTicket.decimalFormat +"f",currentTicket.price));

        vh.rightArrow.setColorFilter(ALCUtils.getColorInt(themeInfo.getBodyFontColor()), PorterDuff.Mode.SRC_IN);

        // The last row hides its separator, so the list ends without a trailing line.
        if (position == tickets.size() -1)
            vh.separator.setVisibility(View.GONE);
        else
            vh.separator.setVisibility(View.VISIBLE);

        // The shared loading thumbnail is shown first, when one exists, until Picasso replaces it.
        Bitmap loadingThumb = GlobalVariables.getInstance().getLoadingThumbImage();
        if( loadingThumb != null )
            vh.imageView.setImageBitmap(loadingThumb);

        // Rows without a thumbnail URL hide the image view instead of leaving an empty slot.
        if ( !TextUtils.isEmpty(currentTicket.thumbImageURL)) {
            vh.imageView.setVisibility(View.VISIBLE);
            Picasso.with(mFragment.getActivity())
                    .load(currentTicket.thumbImageURL)
                    .placeholder(themeInfo.getPlaceHolderImage())
                    .into(vh.imageView);
        } else
            vh.imageView.setVisibility(View.GONE);
    }

    /**
     * Looks up the row's views once and wires the two buttons; the adapter is passed in as the
     * click listener, so a tap on the row reaches onItemClick.
     */
    static class TicketItemViewHolder extends ClickableViewHolder {
        private final TicketListCallbacks mCallbacks;
        private ImageView imageView;
        private EllipsizingTextView title;
        private EllipsizingTextView description;
        private TextView price;
        private LinearLayout separator;
        private MCIconButton addToCart;
        private MCIconButton buyNow;
        private ImageView rightArrow;

        public TicketItemViewHolder(View itemView, TicketListCallbacks callbacks, ViewHolderItemClickListener clickListener) {
            super(itemView, clickListener);
            mCallbacks = callbacks;
            imageView = (ImageView) itemView.findViewById(R.id.ticket_list_image);
            title = (EllipsizingTextView) itemView.findViewById(R.id.ticket_list_title);
            description = (EllipsizingTextView) itemView.findViewById(R.id.ticket_list_description);
            price = (TextView) itemView.findViewById(R.id.item_ticket_price_label);
            separator = (LinearLayout) itemView.findViewById(R.id.item_ticket_separator);
            addToCart = (MCIconButton) itemView.findViewById(R.id.ticket_item_button_add);
            buyNow = (MCIconButton) itemView.findViewById(R.id.ticket_item_button_buy);
            rightArrow = (ImageView) itemView.findViewById(R.id.ticket_item_select);

            addToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when the click happens, not when the row was bound, so it
                    // follows rows that have moved since binding.
                    mCallbacks.ticketAddToCart(getAdapterPosition());
                }
            });

            buyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallbacks.ticketBuyNow(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Forwards row taps to the fragment as a ticket selection.
     */
    @Override
    public void onItemClick(View v, int position) {
        callbacks.ticketSelected(position);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return tickets == null ? 0 : tickets.size();
    }

    /**
     * Does the same as applyTheme.
     */
    public void setThemeInfo(ThemeInfo themeInfo) {
        this.themeInfo = themeInfo;
        notifyDataSetChanged();
    }

    public interface TicketListCallbacks {
        void ticketSelected(int position);
        void ticketAddToCart(int position);
        void ticketBuyNow(int position);
    }
}
