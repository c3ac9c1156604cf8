/*
 * Gives each grid cell in a RecyclerView offsets so that columns and rows are evenly spaced.
 * getItemOffsets takes the column from the adapter position modulo spanCount and the row from
 * position divided by spanCount, counting each item as one cell. It then splits spacing between
 * the left and right edges so that every column gets the same total width. Rows get top and bottom
 * offsets that depend on includeEdge and on whether the row is the first or the last. In RTL
 * layouts the left and right values are swapped, so column 0 sits at the right edge. spanCount
 * must be non-zero and match the layout manager's span count, including after setSpanCount.
 */
package com.dradafen.radar.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradafen.radar.common.app.AppHelper;

public class SpacesItemDecoration2 extends RecyclerView.ItemDecoration {

    private static final String TAG = "SpacesItemDecoration2";

    /**
     * Spacing in pixels, because outRect offsets are pixels.
     */
    private int spacing;
    private boolean includeEdge;
    private int spanCount;
    /**
     * Used only in includeEdge mode, where it sets every row's bottom offset to 1.5 times spacing.
     */
    private boolean bottomDouble;

    public SpacesItemDecoration2(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public SpacesItemDecoration2(int spanCount, int spacing, boolean includeEdge, boolean bottomDouble) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.bottomDouble = bottomDouble;
    }


    /**
     * outRect is filled per item: first the top and bottom offsets from the item's row, then the
     * left and right offsets from its column.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //获取view 在adapter中的位置。
        int position = parent.getChildAdapterPosition(view);
        //获取view 所在的列。
        int column = position % spanCount;
        // First-row items get spacing on top, and every item gets a bottom offset; with spacing
        // 20, bottomDouble gives 30, so the gap between rows is just the upper row's bottom
        // offset.
        if (includeEdge) {
            //如果是第一行，则设置距离上面的padding
            if (position < spanCount) {
                outRect.top = spacing;
            }
            //设置底部距离
            outRect.bottom = bottomDouble ? (int) (spacing * 1.5) : spacing;
        } else {
            //如果是第一行，则设置距离上面的padding为两倍间距
            if (position < spanCount) {
                // Without edges, the first row gets a double top margin and every later row gets a
                // single gap above it.
                outRect.top = spacing * 2;
            } else {//如果不是第一行，则设置距离为间距大小
                outRect.top = spacing;
            }
            //设置最大行数
            int maxLine;
            // The adapter is present whenever items are being laid out; its count decides which
            // row is the last.
            int itemCount = parent.getAdapter().getItemCount();
            // Ceiling division: 7 items over 3 columns make 3 rows, and 6 items make 2.
            if (itemCount % spanCount == 0) {
                maxLine = itemCount / spanCount;
            } else {
                maxLine = itemCount / spanCount + 1;
            }
            //得到当前行数
            int line = position / spanCount + 1;
            //判断是否为最后一行，是的话设置下面的padding
            if (line == maxLine) {
                // Only the last row gets a double bottom margin; the other rows rely on the next
                // row's top offset.
                outRect.bottom = spacing * 2;
            }
        }

        //RTL 布局左右颠倒
        if (AppHelper.isRTLLayout()) {
            // The same formulas as below, with left and right swapped.
            if (includeEdge) {
                //设置right
                outRect.right = spacing - column * spacing / spanCount;
                //设置left
                outRect.left = (column + 1) * spacing / spanCount;
            } else {
                //设置right
                outRect.right = spacing * column / spanCount;
                //设置left
                outRect.left = spacing - (column + 1) * spacing / spanCount;
            }
        } else {
            // With spacing 30 and 3 columns, the left/right offsets are 30/10, 20/20 and 10/30, so
            // the outer edges and the gaps between columns are all 30. Without edges they are
            // 0/20, 10/10 and 20/0, giving 30 between columns and 0 at the edges. Integer division
            // can be off by a pixel when spacing is not divisible by spanCount.
            if (includeEdge) {
                //设置left
                outRect.left = spacing - column * spacing / spanCount;
                //设置right
                outRect.right = (column + 1) * spacing / spanCount;
            } else {
                //设置left
                outRect.left = spacing * column / spanCount;
                //设置right
                outRect.right = spacing - (column + 1) * spacing / spanCount;
            }
        }
    }

    /**
     * Only stores the value; it takes effect when offsets are next computed during a layout pass.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
