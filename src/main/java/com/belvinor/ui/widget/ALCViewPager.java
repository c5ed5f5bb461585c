/*
 * A ViewPager whose touch handling hangs on one flag. After setPagingEnabled(false), both touch
 * methods return false without calling the parent, so swipes neither change pages nor get
 * intercepted from child views.
 */
package com.belvinor.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off.
 */
public class ALCViewPager extends ViewPager {
    private boolean mPagingEnabled = true;

    public ALCViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        mPagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }
}
