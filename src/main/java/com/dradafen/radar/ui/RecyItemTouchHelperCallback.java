/*
 * ItemTouchHelper first asks getMovementFlags for each row and then calls onMove each time the
 * dragged row passes another. onMove reorders the adapter's own data list and notifies it.
 * onSwiped removes the swiped row, and clearView ends every interaction and calls the optional
 * listener. canDrag can be toggled at any time, while canSwipe is fixed at construction.
 */
package com.dradafen.radar.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collections;

/**
 * Drag-to-reorder (and optionally swipe-to-remove) for a BaseQuickAdapter's rows. Drags are
 * started by the screen (ItemTouchHelper.startDrag) and take effect only while canDrag is on.
 */
public class RecyItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public interface OnDragFinishListener {
        void onDragFinish();
    }

    private final BaseQuickAdapter mAdapter;
    /**
     * Read on every getMovementFlags call, so toggling it affects the next drag.
     */
    private boolean canDrag;
    private final boolean canSwipe;
    private OnDragFinishListener mOnDragFinishListener;

    public RecyItemTouchHelperCallback(BaseQuickAdapter adapter, boolean canDrag, boolean canSwipe) {
        this.mAdapter = adapter;
        this.canDrag = canDrag;
        this.canSwipe = canSwipe;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setOnDragFinishListener(OnDragFinishListener listener) {
        this.mOnDragFinishListener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        if (canDrag) {
            // In a list, rows move only up and down; a grid also allows sideways moves, so a card
            // can pass into the next column.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
        }
        // A swipe in either horizontal direction removes the row through onSwiped.
        int swipeFlags = canSwipe ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // False means a long press alone starts nothing; a drag begins only when the screen calls
        // startDrag.
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Positions are read now, because earlier moves in the same drag have already shifted
        // them.
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Adjacent swaps keep the rows between the two positions in order.
        if (from < to) {
            // E.g. moving from 1 to 3 in [A,B,C,D] swaps (1,2) and then (2,3), giving [A,C,D,B].
            for (int i = from; i < to; i++) {
                Collections.swap(mAdapter.getData(), i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mAdapter.getData(), i, i - 1);
            }
        }
        // One move notice matches the net effect of the swaps; returning true tells
        // ItemTouchHelper the move was applied.
        mAdapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // The backing list shrinks before the notice, so the adapter's count already matches when
        // it is told.
        mAdapter.getData().remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // This runs after every drag or swipe, including a drag that moved nothing, so the
        // listener fires then too.
        super.clearView(recyclerView, viewHolder);
        if (mOnDragFinishListener != null) {
            mOnDragFinishListener.onDragFinish();
        }
    }
}
