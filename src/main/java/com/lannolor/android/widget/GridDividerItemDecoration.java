/*
 * Leaves a gap of size pixels to the right of and below each grid cell, except after the last
 * column and below the last row, and paints those gaps in the given colour. getItemOffsets decides
 * each gap, and onDraw calls it again for every visible child so the painted lines match the space
 * reserved.
 */
package com.lannolor.android.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines of the given width and colour between the cells of a grid (none on its outer edges).
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int size;
    private final Paint paint = new Paint();

    public GridDividerItemDecoration(int size, int color) {
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int count = state.getItemCount();
        // Index of the first item in the last row: with 7 items and 3 spans, (7 - 1) / 3 * 3 = 6,
        // so item 6 gets no bottom gap while item 5 keeps one but, being in the last column (5 % 3
        // == 2), gets no right gap.
        int lastRowStart = (count - 1) / spanCount * spanCount;
        boolean lastColumn = position % spanCount == spanCount - 1;
        boolean lastRow = position >= lastRowStart;
        outRect.set(0, 0, lastColumn ? 0 : size, lastRow ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            if (offsets.right > 0) {
                // The vertical line runs down through the bottom gap as well, filling the corner
                // where two gaps cross.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + offsets.bottom, paint);
            }
            if (offsets.bottom > 0) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            }
        }
    }
}
