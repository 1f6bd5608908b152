/*
 * A linear layout manager whose smooth scroll lasts a time scaled to the distance to the target.
 * For long jumps, a fixed duration passed to the constructor is used instead.
 * smoothScrollToPosition estimates the pixel distance from the first visible child and hands it to
 * DistanceSmoothScroller. That scroller spreads the total time over each step and snaps the
 * target's top to the top padding.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollingLinearLayoutManager extends LinearLayoutManager {

    /**
     * Used as the whole scroll time in milliseconds when the estimated distance is 10000 pixels or
     * more.
     */
    private final int maxScrollDistance;

    public ScrollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int maxScrollDistance) {
        super(context, orientation, reverseLayout);
        this.maxScrollDistance = maxScrollDistance;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        View firstVisibleChild = recyclerView.getChildAt(0);
        int itemHeight = firstVisibleChild.getHeight();
        // Estimates the distance as the number of rows times the first child's height. For
        // example, from position 3 to 10 with 200px rows gives 1400px.
        int distance = Math.abs((recyclerView.getChildLayoutPosition(firstVisibleChild) - position) * itemHeight);
        if (distance == 0) {
            // When the target is the first visible item, its offset from the top is used instead,
            // so a row partly scrolled off still animates.
            distance = (int) Math.abs(firstVisibleChild.getY());
        }
        ScrollingLinearLayoutManager.DistanceSmoothScroller scroller = new ScrollingLinearLayoutManager.DistanceSmoothScroller(recyclerView.getContext(), distance, maxScrollDistance);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }


    private class DistanceSmoothScroller extends LinearSmoothScroller {

        /**
         * The total estimated pixels, used as the divisor when timing each scroll step.
         */
        private final float distance;
        private final float scrollMillis;

        public DistanceSmoothScroller(Context context, int distance, int maxScrollDistance) {
            super(context);
            this.distance = distance;
            // LinearSmoothScroller's default speed is 25ms per inch divided by the screen's
            // densityDpi. At 400dpi that is 0.0625ms per pixel, so 1400px takes 87ms.
            final float speedPerPixel = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
            // Long distances use the fixed duration instead of the per-pixel speed
            scrollMillis = distance < 10000 ? (int) (speedPerPixel * Math.abs(distance)) : maxScrollDistance;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the enclosing LinearLayoutManager, which knows the layout direction.
            return ScrollingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            // A manager that cannot scroll vertically gets no vertical adjustment.
            if (!layoutManager.canScrollVertically()) {
                return 0;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            final int top = layoutManager.getDecoratedTop(view) - params.topMargin;
            final int bottom = layoutManager.getDecoratedBottom(view) + params.bottomMargin;
            final int start = layoutManager.getPaddingTop();
            // The box is exactly as tall as the view and starts at the top padding, so any snap
            // preference moves the view's top to the padding. For example, a top of 500 with
            // padding 0 returns -500.
            final int end = layoutManager.getPaddingTop() + (bottom - top);

            return calculateDtToFit(top, bottom, start, end, snapPreference);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Each step gets the share of the total time that matches its share of the distance.
            // With a distance of 1400 and 87ms in total, a 700px step gets 43ms.
            final float proportion = (float) dx / distance;

            return (int) (scrollMillis * proportion);
        }
    }

}
