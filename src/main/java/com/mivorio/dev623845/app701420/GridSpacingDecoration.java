/*
 * Item decoration that converts a dp spacing to pixels once and pads every cell by half of it on
 * all four sides. Neighbouring cells therefore end up a full spacing apart, and the grid's outer
 * edge gets a half spacing.
 */
package com.mivorio.dev623845.app701420;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces a grid's cells: each cell gets half the spacing on every side.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
        // Rounded once, here: 4 dp at density 3 is 12 px, a half of 6; at density 1.5 it is 6 px,
        // a half of 3.
        this.halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
