package com.dradafen.radar.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager of the device card lists.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    /**
     * spanCount is the number of columns, as in GridLayoutManager, which lays out vertically by
     * default.
     */
    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
