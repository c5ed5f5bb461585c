/*
 * Keeps the items in its own list. addAll appends and clear empties, each followed by a full
 * refresh, and getItemCount follows the list's size. Subclasses supply the view holders and the
 * binding.
 */
package com.belvinor.ui.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items. Subclasses' view holders report row clicks to
 * mOnItemClickListener.
 */
public abstract class RecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClicked(int position, View v);
    }

    private final List<T> mItems = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public List<T> getAllItems() {
        // Returns the live list, not a copy, so changes made through it reach the adapter without
        // any refresh notification.
        return mItems;
    }

    public void addAll(List<T> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
