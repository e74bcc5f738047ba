package com.ralrora.agriculture.common.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) { // spanCount是列数
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // child position
        // Worked example for spanCount 3 and spacing 30. With includeEdge, columns 0/1/2 get
        // left/right 30/10, 20/20 and 10/30. Without it they get 0/20, 10/10 and 20/0. Each column
        // totals the same, so item widths stay equal.
        int column = position % spanCount; // child column
        if (includeEdge) {
            // spread the spacing so outer edges get a full gap as well
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets top spacing; every row gets bottom spacing, so rows are
            // separated without doubling.
            if (position < spanCount) { // top
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // bottom
        } else {
            // gaps only between items, none at the outer edges
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get top spacing only, so there is no gap above the first row or
            // below the last.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
