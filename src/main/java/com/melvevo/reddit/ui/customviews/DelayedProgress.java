/*
 * Keeps the bar from flashing. show waits 500 ms before making it visible, and once visible it
 * stays at least 500 ms before a hide takes effect. startTime holds when it became visible, or -1
 * otherwise. The pending flags track which runnable is posted, so repeated calls don't stack
 * posts. show and hide share the animate field, so the latest call decides whether a fade runs.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * A progress bar that can be hidden or shown after a set delay or based on the duration of a background task.
 */
public class DelayedProgress extends ProgressBar {

    private long startTime = -1;
    private boolean hidePending = false;
    private boolean showPending = false;
    private boolean hideRequested = false;
    private boolean animate = false;

    private ViewPropertyAnimatorCompat animator;

    public DelayedProgress(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    private final Runnable emptyRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    private Runnable hideEndAction;
    /**
     * Runs a deferred hide once the minimum on-screen time has passed, then marks the bar as not
     * shown.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePending = false;
            doHide(animate);
            startTime = -1;
        }
    };

    private Runnable showEndAction;
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showPending = false;
            // hideRequested lets a hide issued after this was posted stop it from showing the bar.
            if (!hideRequested) {
                startTime = System.currentTimeMillis();
                // Fades in from alpha 0, cancelling any running fade first; showEndAction runs
                // only on this animated path.
                if (animate) {
                    setAlpha(0f);
                    setVisibility(View.VISIBLE);
                    if (animator != null) {
                        animator.cancel();
                    }
                    animator = ViewCompat.animate(DelayedProgress.this).alpha(1f).setInterpolator(new AccelerateInterpolator()).withEndAction(showEndAction);
                } else {
                    setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private void doHide(boolean animate) {
        // Fades out only if the bar was actually shown; otherwise it goes GONE at once. The end
        // action runs in both cases, even when the bar never appeared.
        if (animate && startTime != -1) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ViewCompat.animate(this).alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                    hideEndAction.run();
                }
            });
        } else {
            setVisibility(View.GONE);
            hideEndAction.run();
        }
    }

    private void cancelPending() {
        removeCallbacks(hideRunnable);
        hidePending = false;
        removeCallbacks(showRunnable);
        showPending = false;
    }

    public void hide(boolean animate) {
        hide(animate, emptyRunnable);
    }

    public void hide(boolean animate, Runnable endAction) {
        this.animate = animate;
        hideEndAction = endAction;
        hideRequested = true;
        removeCallbacks(showRunnable);
        showPending = false;
        long now = System.currentTimeMillis();
        // Example: shown at t=1000, hide at t=1200 gives elapsed 200 < 500, so the hide is posted
        // 300 ms later. A hide at t=1600, or before the bar appeared, hides now.
        if (now - startTime < 500 && startTime != -1) {
            if (!hidePending) {
                postDelayed(hideRunnable, 500 - (now - startTime));
                hidePending = true;
            }
        } else {
            doHide(animate);
        }
    }

    public void hideImmediately() {
        this.animate = false;
        hideEndAction = emptyRunnable;
        hideRequested = true;
        removeCallbacks(showRunnable);
        showPending = false;
        doHide(this.animate);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes posted runnables so none fires after the view leaves the window.
        cancelPending();
    }

    public void show() {
        show(false);
    }

    public void show(boolean animate) {
        show(animate, emptyRunnable);
    }

    public void show(boolean animate, Runnable endAction) {
        this.animate = animate;
        showEndAction = endAction;
        // Clearing startTime means a hide arriving before showRunnable runs acts immediately
        // instead of waiting out the minimum time.
        startTime = -1;
        hideRequested = false;
        removeCallbacks(hideRunnable);
        hidePending = false;
        if (!showPending) {
            postDelayed(showRunnable, 500);
            showPending = true;
        }
    }
}
