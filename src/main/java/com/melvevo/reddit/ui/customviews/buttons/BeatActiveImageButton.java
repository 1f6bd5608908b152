/*
 * Gives a "beat" effect by scaling the icon from 20% to full size on both axes together over 300
 * ms, with an overshoot so it briefly grows past full size; resetView restores a scale of 1.
 */
package com.melvevo.reddit.ui.customviews.buttons;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

public class BeatActiveImageButton extends ActiveImageButton {
    public BeatActiveImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected AnimatorSet createAnimator(View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animXUp = ObjectAnimator.ofFloat(view, ImageView.SCALE_X, 0.2f, 1f);
        animXUp.setDuration(300);
        // A tension of 4 makes the overshoot past full size clearly visible.
        animXUp.setInterpolator(new OvershootInterpolator(4f));

        ObjectAnimator animYUp = ObjectAnimator.ofFloat(view, ImageView.SCALE_Y, 0.2f, 1f);
        animYUp.setDuration(300);
        animYUp.setInterpolator(new OvershootInterpolator(4f));

        animatorSet.playTogether(animXUp, animYUp);

        return animatorSet;
    }

    @Override
    protected void resetView(View view) {
        // Restores full scale if the animation is cancelled part way through.
        view.setScaleX(1);
        view.setScaleY(1);
    }
}
