package com.belvinor.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A view holder whose row clicks reach a listener with the row's position.
 */
public class ClickableViewHolder extends RecyclerView.ViewHolder {

    public ClickableViewHolder(View itemView, final ViewHolderItemClickListener listener) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, getAdapterPosition());
            }
        });
    }
}
