package com.belvinor.improved.ui.fragment;

/**
 * A screen that handles Back itself before the container does.
 */
public interface BackPressable {

    /**
     * @return whether the press was handled
     */
    boolean onBackPressed();
}
