package com.dradafen.radar.ui.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tab strip: the material TabLayout (setupWithViewPager titles the tabs from the
 * pager's page titles).
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    /**
     * Only the constructor that takes attributes exists, so this tab strip can only be created by
     * inflating a layout.
     */
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
