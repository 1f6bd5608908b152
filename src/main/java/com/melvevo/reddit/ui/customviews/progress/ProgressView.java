/*
 * Draws a ProgressDrawable as the view's background, built from a style resource read from XML
 * attributes, and forwards start, stop and progress calls to it. The constructor applies the
 * attributes through init. When autoStart is set, attaching or showing the view starts the
 * animation, and detaching or hiding it stops the animation.
 */
package com.melvevo.reddit.ui.customviews.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.melvevo.reddit.R;

import app.core.Styleables;

public class ProgressView extends View {

    /**
     * Set by applyAttributes in the constructor. The progress getters and setters cast it to
     * ProgressDrawable without a null check, so they depend on that having run.
     */
    private Drawable drawable;
    private boolean autoStart;
    private int styleRes;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        autoStart = false;
        init(context, attrs, 0, 0);
    }


    /**
     * True when there is no drawable or it is some other kind, meaning a fresh ProgressDrawable
     * has to be built.
     */
    private boolean needsDrawable() {
        if (drawable == null) {
            return true;
        } else {
            return !(drawable instanceof ProgressDrawable);
        }
    }

    protected void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.progressView, defStyleAttr, defStyleRes);

        final int N = a.getIndexCount();

        int style = 0;
        int color = -1;
        float progress = -1;
        float secondaryProgress = -1;

        // Walks only the attributes actually present. The index is a position within the
        // Styleables.progressView array, and the local defaults of -1 mark values that were not
        // given.
        for (int i = 0; i < N; i++) {
            final int index = a.getIndex(i);

            if (index == 0) {
                autoStart = a.getBoolean(index, false);
            } else if (index == 4) {
                style = a.getResourceId(index, 0);
            } else if (index == 3) {
                color = a.getInteger(index, 0);
            } else if (index == 2) {
                progress = a.getFloat(index, 0f);
            } else if (index == 5) {
                secondaryProgress = a.getFloat(index, 0f);
            }
        }

        a.recycle();

        boolean wasRunning = false;
        if (needsDrawable()) {
            // A missing style attribute (0) falls back to R.style.LinearProgress.
            styleRes = style;
            if(styleRes == 0){
                styleRes = R.style.LinearProgress;
            }

            // Reads the old drawable's running state before it is replaced, so the animation can
            // be restarted on the new one below.
            wasRunning = drawable != null && ((Animatable) drawable).isRunning();
            drawable = new ProgressDrawable.Builder(context, styleRes).build();
            setBackground(drawable);
        } else {
            // An existing ProgressDrawable is restyled in place only when the style resource
            // differs.
            if (styleRes != style) {
                styleRes = style;
                ((ProgressDrawable) drawable).applyStyle(context, styleRes);
            }
        }

        // Color, progress and secondary progress are applied only when their attribute was
        // present, that is, when the value is no longer -1.
        if (color >= 0) {
            ((ProgressDrawable) drawable).setColor(color);
        }

        if (progress >= 0) {
            setProgress(progress);
        }

        if (secondaryProgress >= 0) {
            setSecondaryProgress(secondaryProgress);
        }

        // Resume the animation if the replaced drawable was running
        if (wasRunning) {
            startProgress();
        }
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        applyAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public void startProgress() {
        if (drawable != null) {
            ((Animatable) drawable).start();
        }
    }

    public void stopProgress() {
        if (drawable != null) {
            ((Animatable) drawable).stop();
        }
    }



    public void setProgress(float progress) {
        ((ProgressDrawable) drawable).setProgress(progress);
    }


    public void setSecondaryProgress(float secondaryProgress) {
        ((ProgressDrawable) drawable).setSecondaryProgress(secondaryProgress);
    }


    public float getProgress() {
        return ((ProgressDrawable) drawable).getProgress();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only when visible, so a view inflated as GONE stays idle until
        // onVisibilityChanged shows it.
        if (getVisibility() == VISIBLE && autoStart) {
            startProgress();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (autoStart) {
            stopProgress();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Ignores visibility changes of ancestors; only this view's own visibility drives the
        // animation.
        if (changedView != this) {
            return;
        }

        if (autoStart) {
            if ((visibility == GONE) || (visibility == INVISIBLE)) {
                stopProgress();
            } else {
                startProgress();
            }
        }
    }
}
