/*
 * Draws one circle per page of the attached ViewPager in a centred row and fills the circle of the
 * current page. setViewPager subscribes the indicator to page changes, and onPageSelected then
 * records the page and redraws. The page count is read from the pager's adapter on each draw, so a
 * missing pager or adapter draws nothing.
 */
package com.belvinor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one a page; the current page's dot is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4dp in pixels. The outline is a third of the radius thick, and dots sit
        // three radii apart, centre to centre.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(Color.GRAY);
        mStrokePaint.setStrokeWidth(mRadius / 3);
        mFillPaint.setColor(Color.WHITE);
    }

    public void setFillColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Unregisters from the previous pager so that it no longer moves this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    /**
     * Call after the pager's adapter changed its count.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    private int getPageCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        float step = mRadius * 3;
        // Starts far enough left to centre the row. With 3 pages, radius 8px and width 200px, step
        // is 24, x starts at (200 - 48) / 2 = 76, and the centres fall at 76, 100 and 124.
        float x = (getWidth() - step * (count - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += step) {
            canvas.drawCircle(x, y, mRadius, i == mCurrentPage ? mFillPaint : mStrokePaint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
