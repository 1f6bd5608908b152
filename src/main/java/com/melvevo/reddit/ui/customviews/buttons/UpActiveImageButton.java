/*
 * Sets a negative 12 px offset, so the icon lifts upward and springs back.
 */
package com.melvevo.reddit.ui.customviews.buttons;

import android.content.Context;
import android.util.AttributeSet;

public class UpActiveImageButton extends TranslatingActiveImageButton {
    public UpActiveImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getTranslation() {
        return -12f;
    }
}
