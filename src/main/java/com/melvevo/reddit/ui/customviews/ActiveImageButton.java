/*
 * An image button that shows one of two drawables, read from its layout attributes, and swaps
 * between them; setActive picks the active or inactive drawable and hands it to setImageDrawable.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.melvevo.reddit.R;

/**
 * A custom Button that supports images for active an inactive states.
 *
 */
public class ActiveImageButton extends ImageButton {

    private Drawable inactiveDrawable;
    private Drawable activeDrawable;

    /**
     * Built this way, no attributes are read, so both drawables stay null and showing either state
     * clears the image.
     */
    public ActiveImageButton(Context context) {
        super(context);
    }

    public ActiveImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context
                .getTheme()
                .obtainStyledAttributes(
                        attrs,
                        R.styleable.ActiveImageButton,
                        0, 0
                );

        try {
            // Indexes 0 and 1 are positions in the ActiveImageButton styleable array; getDrawable
            // returns null for an attribute the layout leaves unset.
            inactiveDrawable = a.getDrawable(0);
            activeDrawable = a.getDrawable(1);
        } finally {
            // The finally block returns the TypedArray for reuse even if reading a drawable
            // throws.
            a.recycle();
        }
    }

    public void showActiveImage() {
        setImageDrawable(activeDrawable);
    }

    public void showInactiveImage() {
        setImageDrawable(inactiveDrawable);
    }

    public void setActive(boolean isActive) {
        if(isActive) {
            showActiveImage();
        } else {
            showInactiveImage();
        }
    }
}
