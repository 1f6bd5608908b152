/*
 * Gives every RecyclerView item the same offset on all four sides, in pixels, either given
 * directly or resolved from a dimension resource.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public SpacingItemDecoration(Context context, int spacingRes) {
        this(context.getResources().getDimensionPixelSize(spacingRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Offsets add up between neighbors: with spacing 8, two adjacent items sit 16 pixels apart
        // while the list edges get 8.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
