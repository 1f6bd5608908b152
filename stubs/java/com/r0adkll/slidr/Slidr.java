// Stand-in for the unserved Slidr library: dragging an activity's content from the left edge slides it away and closes the activity.
package com.r0adkll.slidr;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.r0adkll.slidr.model.SlidrConfig;

public final class Slidr {

    /**
     * Returns nothing here; Slidr's attach returns an interface to lock and unlock the slide.
     */
    public static void attach(final Activity activity, final SlidrConfig config) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final View content = decor.getChildAt(0);
        decor.removeView(content);
        FrameLayout panel = new FrameLayout(activity) {
            final int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
            VelocityTracker tracker;
            float downX;
            boolean dragging;

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = ev.getX();
                    dragging = false;
                } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downX <= getWidth() * config.getSensitivity()) {
                    dragging = ev.getX() - downX > slop;
                }
                return dragging;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                if (tracker == null) tracker = VelocityTracker.obtain();
                tracker.addMovement(ev);
                float dx = Math.max(0, ev.getX() - downX);
                if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    content.setTranslationX(dx);
                    float alpha = config.getScrimStartAlpha() + (config.getScrimEndAlpha() - config.getScrimStartAlpha()) * dx / Math.max(1, getWidth());
                    setBackgroundColor((config.getScrimColor() & 0xFFFFFF) | ((int) (alpha * 255) << 24));
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    tracker.computeCurrentVelocity(1000);
                    boolean close = dx > getWidth() * config.getDistanceThreshold() || tracker.getXVelocity() > config.getVelocityThreshold();
                    tracker.recycle();
                    tracker = null;
                    if (close && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    } else {
                        content.animate().translationX(0).start();
                        setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                return true;
            }
        };
        panel.addView(content);
        decor.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
