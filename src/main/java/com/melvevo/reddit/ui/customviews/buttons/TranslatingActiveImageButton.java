/*
 * Animates the icon vertically by an offset taken from the subclass: a 75 ms move to that offset,
 * then a 150 ms overshooting return to zero, played one after the other. The sign of
 * getTranslation sets the direction, and resetView puts the icon back at zero.
 */
package com.melvevo.reddit.ui.customviews.buttons;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public abstract class TranslatingActiveImageButton extends ActiveImageButton {
    public TranslatingActiveImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected AnimatorSet createAnimator(View view) {
        final AnimatorSet animatorSet = new AnimatorSet();

        // With one value the move starts from the current translation, which resetAnimation has
        // already set to zero.
        final ObjectAnimator animatorDown = ObjectAnimator.ofFloat(view, TRANSLATION_Y, getTranslation());
        animatorDown.setDuration(75);
        animatorDown.setInterpolator(new AccelerateDecelerateInterpolator());

        final ObjectAnimator animatorUp = ObjectAnimator.ofFloat(view, TRANSLATION_Y, 0f);
        animatorUp.setDuration(150);
        animatorUp.setInterpolator(new OvershootInterpolator(4f));

        // Running the two sequentially means the return starts only after the move ends.
        animatorSet.playSequentially(animatorDown, animatorUp);

        return animatorSet;
    }

    @Override
    protected void resetView(View view) {
        // Clears any offset left by a cancelled animation.
        view.setTranslationY(0);
    }

    /**
     * Offset in pixels, where negative values move up and positive values move down.
     */
    protected abstract float getTranslation();
}
