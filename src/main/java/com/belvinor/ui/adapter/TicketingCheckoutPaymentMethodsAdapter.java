/*
 * Shows a checkout's payment methods as a list of radio buttons, one per method, and keeps a
 * single selection by index. setItems replaces the list and clears the selection. A tap on a row
 * stores its position, redraws every row so only that button stays checked, and passes the method
 * to the Callback. applyTheme recolours the labels with the theme's body font colour.
 */
package com.belvinor.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.belvinor.API.network.ticketing.response.PaymentMethod;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment methods of a checkout, one of which the user picks.
 */
public class TicketingCheckoutPaymentMethodsAdapter extends RecyclerView.Adapter<TicketingCheckoutPaymentMethodsAdapter.ViewHolder> {

    public interface Callback {
        void paymentItemSelected(PaymentMethod method);
    }

    private final Callback mCallback;
    private ThemeInfo mThemeInfo;
    private List<PaymentMethod> mItems = new ArrayList<>();
    /**
     * Index of the checked row in mItems. The value -1 means none, so after setItems no button is
     * checked.
     */
    private int mSelected = -1;

    public TicketingCheckoutPaymentMethodsAdapter(Callback callback, ThemeInfo themeInfo) {
        mCallback = callback;
        mThemeInfo = themeInfo;
    }

    public void setItems(List<PaymentMethod> items) {
        mItems = items;
        mSelected = -1;
        notifyDataSetChanged();
    }

    public void applyTheme(ThemeInfo themeInfo) {
        mThemeInfo = themeInfo;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a bare RadioButton spanning the list's width, and it is also the holder's
        // item view.
        RadioButton button = new RadioButton(parent.getContext());
        button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(button);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.button.setText(mItems.get(position).title);
        holder.button.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
        holder.button.setChecked(position == mSelected);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final RadioButton button;

        ViewHolder(RadioButton button) {
            super(button);
            this.button = button;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelected = getAdapterPosition();
                    // Redraws all rows so that onBindViewHolder unchecks the earlier choice. A
                    // one-row refresh would leave the earlier button checked.
                    notifyDataSetChanged();
                    mCallback.paymentItemSelected(mItems.get(mSelected));
                }
            });
        }
    }
}
