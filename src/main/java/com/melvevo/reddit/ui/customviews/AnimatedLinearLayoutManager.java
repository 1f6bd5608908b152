/*
 * RecyclerView layout manager that ignores restored scroll state and always reports support for
 * predictive item animations.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class AnimatedLinearLayoutManager extends LinearLayoutManager {
    public AnimatedLinearLayoutManager(Context context) {
        super(context);
    }

    public AnimatedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Saved state is intentionally not restored
    }

    /**
     * Returning true makes RecyclerView run a pre-layout pass so item animators can animate views
     * moving in from off screen.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
