/*
 * Gates a ViewPager's touch handling behind one flag that starts off. Code can still change pages
 * while drags are refused.
 */
package com.dradafen.radar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping is off until setCanScroll(true); pages still change through
 * setCurrentItem.
 */
public class ScrollViewpager extends ViewPager {

    /**
     * Starts false, so a new pager ignores drags until setCanScroll(true) is called.
     */
    private boolean canScroll;

    public ScrollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While canScroll is false, the pager never takes a drag from its child views.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false refuses the gesture, so no page drag starts.
        return canScroll && super.onTouchEvent(ev);
    }
}
