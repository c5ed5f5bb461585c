/*
 * Receives a row's click with the clicked view and the row's adapter position.
 */
package com.belvinor.ui.widget;

import android.view.View;

public interface ViewHolderItemClickListener {

    void onItemClick(View v, int position);
}
