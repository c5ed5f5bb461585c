package com.belvinor.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Lays out every row of a list that sits in a scrolling form, which scrolls instead of the list.
 */
public class TicketingLinearLayoutManager extends LinearLayoutManager {

    public TicketingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
