// Stand-in for the unserved SwipeBackLayout library: a small working layout whose content the user drags away to close the screen.
package com.liuguangqiang.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public enum DragDirectMode { VERTICAL, HORIZONTAL }

    /** The edge a drag pulls the content toward; TOP/BOTTOM drag vertically, LEFT/RIGHT horizontally. */
    public enum DragEdge { TOP, BOTTOM, LEFT, RIGHT }

    public interface OnFinishListener {
        void a();
    }

    /** Told of each drag step: the part of the closing distance and the part of the view's size moved. */
    public interface OnSwipeBackListener {
        void a(float fractionAnchor, float fractionScreen);
    }

    private final int touchSlop;
    private final float minFlingVelocity;
    private boolean vertical = true;
    private boolean pullToBack = true;
    private boolean flingBack = true;
    private float backFactor = 0.5f;
    private float sensitivity = 1f;
    private int finishAnimation;
    private OnFinishListener finishListener;
    private OnSwipeBackListener swipeListener;
    private VelocityTracker velocityTracker;
    private float downX, downY, offset;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minFlingVelocity = 1000 * getResources().getDisplayMetrics().density;
    }

    public void setDragDirectMode(DragDirectMode mode) {
        vertical = mode != DragDirectMode.HORIZONTAL;
    }

    public void setDragEdge(DragEdge edge) {
        // Only the axis is taken from the edge here, so the content follows drags both ways along
        // it, while the library limits the drag to one direction set by the edge.
        vertical = edge == DragEdge.TOP || edge == DragEdge.BOTTOM;
    }

    public void setEnablePullToBack(boolean enabled) {
        pullToBack = enabled;
    }

    public void setEnableFlingBack(boolean enabled) {
        flingBack = enabled;
    }

    /** The part of the view's size a drag must pass to close on release. */
    public void setBackFactor(float factor) {
        backFactor = factor;
    }

    /** Lower values need a longer movement before a drag starts. */
    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    /** Exit animation used when the layout finishes its activity itself (no finish listener). */
    public void setFinishAnimation(int animRes) {
        finishAnimation = animRes;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullToBack || getChildCount() == 0) {
            return false;
        }
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullToBack || getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }
        track(ev);
        if (dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setOffset(vertical ? ev.getRawY() - downY : ev.getRawX() - downX);
        }
        return true;
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float along = vertical ? ev.getRawY() - downY : ev.getRawX() - downX;
                float across = vertical ? ev.getRawX() - downX : ev.getRawY() - downY;
                if (!dragging && Math.abs(along) > touchSlop / Math.max(sensitivity, 0.05f) && Math.abs(along) > Math.abs(across)) {
                    dragging = true;
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = vertical ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    release(velocity);
                }
                break;
        }
    }

    private int size() {
        return Math.max(1, vertical ? getHeight() : getWidth());
    }

    private void setOffset(float value) {
        offset = value;
        View content = getChildAt(0);
        if (vertical) {
            content.setTranslationY(value);
        } else {
            content.setTranslationX(value);
        }
        if (swipeListener != null) {
            float distance = Math.abs(value);
            swipeListener.a(Math.min(1f, distance / (size() * backFactor)), Math.min(1f, distance / size()));
        }
    }

    private void release(float velocity) {
        final boolean close = Math.abs(offset) > size() * backFactor
                || (flingBack && Math.abs(velocity) > minFlingVelocity && Math.signum(velocity) == Math.signum(offset));
        ValueAnimator animator = ValueAnimator.ofFloat(offset, close ? Math.signum(offset) * size() : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (close) {
                    finish();
                }
            }
        });
        animator.start();
    }

    private void finish() {
        if (finishListener != null) {
            finishListener.a();
        } else if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.finish();
            activity.overridePendingTransition(0, finishAnimation);
        }
    }
}
