/*
 * Draws a horizontal bar across the bounds in one colour, taken from a style or set directly. In
 * determinate mode draw paints secondaryProgress at low alpha, then progress opaque on top of it.
 * When progress is 0 and the drawable is running, it paints a sliding segment a third of the width
 * wide. start, run and stop form a loop through scheduleSelf that invalidates about every 16 ms
 * while running. Instances are created only through Builder.
 */
package com.melvevo.reddit.ui.customviews.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import app.util.ThemeUtils;

/**
 * Linear progress bar drawn over its bounds. With a progress above 0 it shows that fraction (and
 * the secondary one, fainter); at 0 a running bar shows a moving segment.
 */
public class ProgressDrawable extends Drawable implements Animatable, Runnable {

    private static final long CYCLE_MS = 1500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private float progress;
    private float secondaryProgress;
    private long startTime;
    private boolean running;

    private ProgressDrawable(Context context, int styleRes) {
        applyStyle(context, styleRes);
    }

    /**
     * Takes the bar colour from the style's android:color, else the theme accent.
     */
    public void applyStyle(Context context, int styleRes) {
        TypedArray a = context.obtainStyledAttributes(styleRes, new int[]{android.R.attr.color});
        color = a.getColor(0, ThemeUtils.getAccentColor(context));
        a.recycle();
        invalidateSelf();
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public void setProgress(float progress) {
        // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0, and a 0 switches draw to the
        // moving-segment branch.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    public void setSecondaryProgress(float secondaryProgress) {
        this.secondaryProgress = Math.max(0f, Math.min(1f, secondaryProgress));
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float w = b.width();
        paint.setColor(color);
        // The secondary fraction is painted first so the opaque primary covers the overlap.
        if (progress > 0) {
            paint.setAlpha(0x60);
            canvas.drawRect(b.left, b.top, b.left + w * secondaryProgress, b.bottom, paint);
            paint.setAlpha(0xff);
            canvas.drawRect(b.left, b.top, b.left + w * progress, b.bottom, paint);
        } else if (running) {
            // f runs from 0 to 1 over each 1500 ms cycle and x moves from -w/3 to w, so the
            // segment enters at the left and leaves at the right. With left 0, w = 300 and 750 ms
            // elapsed, f = 0.5 and x = 0.5*400 - 100 = 100, which gives a segment from 100 to 200.
            float f = ((SystemClock.uptimeMillis() - startTime) % CYCLE_MS) / (float) CYCLE_MS;
            float x = b.left + f * (w * 4 / 3) - w / 3;
            // Clamping to the bounds keeps a segment that is partly entering or leaving inside the
            // bar.
            canvas.drawRect(Math.max(b.left, x), b.top, Math.min(b.right, x + w / 3), b.bottom, paint);
        }
    }

    @Override
    public void start() {
        // Repeat calls return early, so a second start neither resets the phase nor queues a
        // second callback chain.
        if (running) return;
        running = true;
        startTime = SystemClock.uptimeMillis();
        run();
    }

    @Override
    public void stop() {
        running = false;
        // Removes the pending frame; the final invalidate redraws the bar without the segment.
        unscheduleSelf(this);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        invalidateSelf();
        if (running) scheduleSelf(this, SystemClock.uptimeMillis() + 16);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private final Context context;
        private final int styleRes;

        public Builder(Context context, int styleRes) {
            this.context = context;
            this.styleRes = styleRes;
        }

        public ProgressDrawable build() {
            return new ProgressDrawable(context, styleRes);
        }
    }
}
