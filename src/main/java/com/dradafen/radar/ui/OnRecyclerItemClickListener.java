/*
 * Feeds each touch event to one gesture detector and never claims the gesture itself. The detector
 * finds the row under a tap or long press and passes that row's ViewHolder to the subclass's two
 * abstract hooks.
 */
package com.dradafen.radar.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on a RecyclerView's rows with the row's ViewHolder (used to start
 * drags); touches still reach the rows.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetectorCompat mGestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A touch between rows or below the last one finds no child and is ignored.
                if (child != null) {
                    onItemClick(recyclerView.getChildViewHolder(child));
                }
                // The detector's result is discarded below, so this value has no effect on the
                // list.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    onLongClick(recyclerView.getChildViewHolder(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false leaves scrolling and the rows' own clicks running; the detector only
        // watches the events.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // RecyclerView calls this only after onInterceptTouchEvent returns true, which never
        // happens here.
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    public abstract void onLongClick(RecyclerView.ViewHolder vh);
}
