/*
 * LinearLayoutManager whose smoothScrollToPosition uses a LinearSmoothScroller with a fixed speed
 * of 50 ms per inch. The anonymous scroller asks the layout manager for the scroll direction and
 * overrides only the speed.
 */
package com.melvevo.reddit.utils;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothLayoutManager extends LinearLayoutManager {
    private Context context;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            private static final float SPEED = 50f;

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // LinearLayoutManager supplies the direction vector, so the scroller knows whether
                // the target lies before or after the current rows.
                return SmoothLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }


            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The result is milliseconds per pixel. For example, at 400 dpi it is 0.125 ms, so
                // 1000 px take 125 ms regardless of screen density per inch travelled.
                return SPEED / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    protected SmoothLayoutManager() {
        super(null);
    }
}
