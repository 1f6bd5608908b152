/*
 * Hosts a single icon that switches between two drawables read from XML attributes, with an
 * optional animation supplied by subclasses through createAnimator and resetView. setState chooses
 * the drawable and plays the animation only for a user-triggered change to the active state. A
 * running animation is always cancelled and the view reset before a new one starts or the state is
 * cleared.
 */
package com.melvevo.reddit.ui.customviews.buttons;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.melvevo.reddit.R;

import app.core.Styleables;

import app.util.RedditUtils;
import app.util.ThemeUtils;

public abstract class ActiveImageButton extends FrameLayout {
    private Drawable activeDrawable;
    private Drawable inactiveDrawable;

    private ImageView icon;

    /**
     * The last animation started, kept so it can be cancelled.
     */
    AnimatorSet animatorSet;

    public ActiveImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates into this layout, so the icon becomes a child of the button.
        LayoutInflater.from(getContext()).inflate(R.layout.active_image_button, this, true);

        icon = (ImageView) findViewById(R.id.icon);

        // Index 0 and 1 of these attributes are read as drawables and index 2 as a tint colour.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, Styleables.activeImageButton, 0, 0);

        activeDrawable = loadDrawable(typedArray, 1);
        inactiveDrawable = loadDrawable(typedArray, 0);

        // Falls back to the theme's post icon tint when no colour attribute is given.
        RedditUtils.tintDrawable(activeDrawable, typedArray.getColor(2, ThemeUtils.getPostIconTint(context)));

        // The TypedArray is released once every value has been read.
        typedArray.recycle();

        // The layout editor never calls setState, so a drawable is set here to make the button
        // visible.
        if (isInEditMode()) {
            icon.setImageDrawable(inactiveDrawable);
        }
    }

    /**
     * Returning null means startAnimation starts nothing.
     */
    protected AnimatorSet createAnimator(View view) {
        return null;
    }

    protected void resetView(View view) {
    }

    /**
     * Cancelling first stops a running animator from writing over the values resetView restores.
     */
    private void resetAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        resetView(icon);
    }

    /**
     * A missing attribute leaves the -1 default and yields null.
     */
    private Drawable loadDrawable(TypedArray typedArray, int index) {
        final int resourceId = typedArray.getResourceId(index, -1);

        if (-1 != resourceId) {
            return ContextCompat.getDrawable(getContext(), resourceId);
        }

        return null;
    }

    private void showInactive() {
        resetAnimation();
        icon.setImageDrawable(activeDrawable);
    }

    private void setActive(boolean wasUserTriggered) {
        icon.setImageDrawable(inactiveDrawable);
        // Only user-triggered changes animate, so a state restored from data appears without
        // motion.
        if (wasUserTriggered) {
            startAnimation();
        }
    }

    protected void startAnimation() {
        resetAnimation();
        // Each call cancels the previous animation before creating a new one.
        animatorSet = createAnimator(icon);

        if (null != animatorSet) {
            animatorSet.start();
        }
    }

    /**
     * For example, setState(true, false) swaps the drawable with no animation, while
     * setState(false, x) cancels any animation and resets the icon.
     */
    public void setState(boolean active, boolean wasUserTriggered) {
        if (active) {
            setActive(wasUserTriggered);
        } else {
            showInactive();
        }
    }
}
