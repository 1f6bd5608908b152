/*
 * LinearLayoutManager whose smooth scroll lasts in proportion to an estimated distance to the
 * target row. smoothScrollToPosition estimates that distance from the first visible child and
 * hands it to the inner ScrollingSmoothScroller. That scroller turns the distance into a base
 * duration and scales each scroll step's time by its share of the distance. maxDuration caps only
 * very long scrolls.
 */
package com.melvevo.reddit.utils;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollingLinearLayoutManager extends LinearLayoutManager {

    private int maxDuration;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        View currentFirstChild = recyclerView.getChildAt(0);
        int firstVisiblePos = recyclerView.getChildLayoutPosition(currentFirstChild);
        int dy = 0;
        // The distance is estimated as rows apart times the first child's height. For example,
        // first visible 2, target 7 and a child height of 100 px give dy 500. When the target is
        // already first, the child's offset is used instead, so a row pushed 40 px off the top
        // gives 40.
        int diff = Math.abs(firstVisiblePos - position);
        if (diff != 0) {
            int childHeight = currentFirstChild.getHeight();
            dy = childHeight * diff;
        } else {
            dy = (int) Math.abs(currentFirstChild.getY());
        }

        LinearSmoothScroller scroller = new ScrollingSmoothScroller(recyclerView.getContext(), dy, maxDuration);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    protected ScrollingLinearLayoutManager() {
        super(null);
    }

    private class ScrollingSmoothScroller extends LinearSmoothScroller {

        private final float referenceDistance;
        private final float baseDuration;

        public ScrollingSmoothScroller(Context context, int dy, int maxDuration) {
            super(context);

            referenceDistance = dy;

            float msPerPx = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
            // Below 10000 px the duration is the distance times the inherited ms-per-pixel speed.
            // At or above it, a positive maxDuration replaces that product.
            if (dy < 10000) {
                baseDuration = (int) (Math.abs(dy) * msPerPx);
            } else {
                baseDuration = maxDuration > 0 ? maxDuration : (int) (Math.abs(dy) * msPerPx);
            }
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {

            // Each step gets its share of baseDuration. For example, baseDuration 200 and
            // referenceDistance 500 give a 250 px step 100 ms.
            final float proportion = (float) dx / referenceDistance;

            return (int) (baseDuration * proportion);
        }
    }

}
