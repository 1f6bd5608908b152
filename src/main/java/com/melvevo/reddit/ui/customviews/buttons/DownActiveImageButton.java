/*
 * Sets a positive 12 px offset, so the icon dips downward and springs back.
 */
package com.melvevo.reddit.ui.customviews.buttons;

import android.content.Context;
import android.util.AttributeSet;

public class DownActiveImageButton extends TranslatingActiveImageButton {
    public DownActiveImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getTranslation() {
        return 12f;
    }
}
