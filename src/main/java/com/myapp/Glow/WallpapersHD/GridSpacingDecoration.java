/*
 * Converts the spacing from dp to pixels once, then gives every item the same half-spacing inset
 * on all four sides.
 */
package com.myapp.Glow.WallpapersHD;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the items of a grid evenly: half the spacing on each side of an item, so that
 * neighbours are the whole spacing apart.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // Example: 4 dp at density 2.0 is 8 px, so 4 px per side; 3 dp at density 1.5 is 4.5 px,
        // halved to 2.25 and rounded to 2.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
