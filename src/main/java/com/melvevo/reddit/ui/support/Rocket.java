/*
 * Builds and plays a rocket-launch scene inside a RelativeLayout: the rocket climbs and shakes,
 * its flame grows and flickers, the earth and sky slide away, clouds and stars stream downward,
 * and then two lines of text fade in. The constructor inflates the layout into this view and binds
 * the child fields. startAnimation puts every animated property back to its start, builds one
 * AnimatorSet of parallel animators staggered by their start delays, and keeps it in animatorSet
 * so the window hooks can cancel or restart it. Distances come from getHeight, so the view must be
 * laid out before the call; before layout every height is zero and the moves shrink to nothing.
 */
package com.melvevo.reddit.ui.support;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The (Context, AttributeSet) constructor is the one layout inflation calls, which lets the
 * activity declare this view in XML.
 */
public class Rocket extends RelativeLayout {

    @BindView(R.id.background)
    ViewGroup background;
    @BindView(R.id.earth)
    ImageView earth;
    @BindView(R.id.rocket_body)
    ImageView rocketBody;
    @BindView(R.id.rocket_group)
    View rocketGroup;
    @BindView(R.id.rocket_fire)
    ImageView rocketFire;
    @BindView(R.id.small_cloud)
    ImageView smallCloud;
    @BindView(R.id.big_cloud)
    ImageView bigCloud;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.text_more)
    TextView textMore;
    @BindView(R.id.sky)
    View sky;
    /**
     * The list keeps these eight ids in order, and that order is the index into the delays array
     * in startAnimation.
     */
    @BindViews({R.id.star, R.id.star2, R.id.star3, R.id.star4,
            R.id.star5, R.id.star6, R.id.star7, R.id.star8})
    List<ImageView> stars;

    /**
     * Null until the first startAnimation call, then replaced on each later call and shared with
     * onAttachedToWindow and onDetachedFromWindow.
     */
    AnimatorSet animatorSet;

    public Rocket(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children to this view, and they must
        // exist before bind looks them up by id.
        inflate(getContext(), R.layout.rocket_layout, this);
        ButterKnife.bind(this);
    }

    public void startAnimation() {
        // A cancelled animator leaves its view at whatever value it last reached, so the resets
        // below restore the starting pose before the new set is built.
        if (animatorSet != null) {
            animatorSet.cancel();

            bigCloud.setTranslationY(0);
            smallCloud.setTranslationY(0);
        }

        earth.setTranslationY(0);
        rocketBody.setTranslationY(0);
        // The flame starts at zero scale and stays invisible until its grow animators run.
        rocketFire.setScaleX(0);
        rocketFire.setScaleY(0);
        rocketFire.setVisibility(VISIBLE);
        rocketGroup.setTranslationY(0);
        sky.setTranslationY(0);
        text.setAlpha(0);
        text.setVisibility(VISIBLE);
        textMore.setAlpha(0);
        textMore.setVisibility(VISIBLE);
        for (ImageView star: stars) {
            star.setTranslationY(0);
        }

        // The operands are ints, so each half is truncated before the result becomes a float. With
        // background 1000, body 201 and earth 300 this gives 500 - 100 - 300 = 100, and the group
        // climbs 100 px.
        float translationY = background.getHeight() / 2 - rocketBody.getHeight() / 2 - earth.getHeight();

        // A negative translation moves the rocket group upward.
        ObjectAnimator rocketAnimation = ObjectAnimator.ofFloat(rocketGroup, TRANSLATION_Y, 0, -1 * translationY);
        rocketAnimation.setDuration(2000);
        rocketAnimation.setStartDelay(600);
        rocketAnimation.setInterpolator(new AccelerateInterpolator(1.5f));

        // The infinite repeats mean the set never finishes by itself. Only cancel() in a later
        // call or detaching from the window stops it.
        ObjectAnimator rocketAnimationX = ObjectAnimator.ofFloat(rocketBody, TRANSLATION_X, 2, -2);
        rocketAnimationX.setDuration(100);
        rocketAnimationX.setInterpolator(new BounceInterpolator());
        rocketAnimationX.setRepeatMode(ObjectAnimator.REVERSE);
        rocketAnimationX.setRepeatCount(ObjectAnimator.INFINITE);

        // This shake starts at once and overrides the body's translationY reset above, swinging
        // between 5 and -5 px for as long as the set runs.
        ObjectAnimator rocketAnimationY = ObjectAnimator.ofFloat(rocketBody, TRANSLATION_Y, 5, -5);
        rocketAnimationY.setDuration(80);
        rocketAnimationY.setInterpolator(new BounceInterpolator());
        rocketAnimationY.setRepeatMode(ObjectAnimator.REVERSE);
        rocketAnimationY.setRepeatCount(ObjectAnimator.INFINITE);

        // Flame timeline: from 0 to 600 ms X grows 0 to 1 and Y grows 0 to 3; from 600 to 1200 ms
        // Y settles from 3 to 2; from 800 ms X flickers between 1 and 1.2 every 300 ms and Y
        // between 2 and 1.4 every 100 ms.
        ObjectAnimator rocketFireAnimation = ObjectAnimator.ofFloat(rocketFire, SCALE_X, 0, 1);
        rocketFireAnimation.setDuration(600);
        rocketFireAnimation.setInterpolator(new AccelerateInterpolator(1.5f));

        ObjectAnimator rocketFireAnimationY = ObjectAnimator.ofFloat(rocketFire, SCALE_Y, 0, 3);
        rocketFireAnimationY.setDuration(600);

        ObjectAnimator rocketFireAnimationY2 = ObjectAnimator.ofFloat(rocketFire, SCALE_Y, 3, 2);
        rocketFireAnimationY2.setDuration(600);
        rocketFireAnimationY2.setStartDelay(600);

        ObjectAnimator rocketFireAnimationX3 = ObjectAnimator.ofFloat(rocketFire, SCALE_X, 1, 1.2f);
        rocketFireAnimationX3.setDuration(300);
        rocketFireAnimationX3.setStartDelay(800);
        rocketFireAnimationX3.setRepeatMode(ObjectAnimator.REVERSE);
        rocketFireAnimationX3.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator rocketFireAnimationY3 = ObjectAnimator.ofFloat(rocketFire, SCALE_Y, 2, 1.4f);
        rocketFireAnimationY3.setDuration(100);
        rocketFireAnimationY3.setStartDelay(800);
        rocketFireAnimationY3.setRepeatMode(ObjectAnimator.REVERSE);
        rocketFireAnimationY3.setRepeatCount(ObjectAnimator.INFINITE);

        // From 1500 to 2000 ms the earth moves down by its own height, just before the rocket's
        // climb ends at 2600 ms.
        ObjectAnimator earthAnimation = ObjectAnimator.ofFloat(earth, TRANSLATION_Y, 0, earth.getHeight());
        earthAnimation.setStartDelay(1500);
        earthAnimation.setDuration(500);

        ObjectAnimator skyAnimation = ObjectAnimator.ofFloat(sky, TRANSLATION_Y, 0, sky.getHeight());
        skyAnimation.setStartDelay(1500);
        skyAnimation.setDuration(5000);

        // Both clouds start at 2500 ms and travel twice the background height. The big cloud takes
        // 3000 ms against the small cloud's 3500 ms, so it falls faster.
        ObjectAnimator smallCloudAnimation = ObjectAnimator.ofFloat(smallCloud, TRANSLATION_Y, 0, background.getHeight() * 2);
        smallCloudAnimation.setStartDelay(2500);
        smallCloudAnimation.setDuration(3500);
        smallCloudAnimation.setInterpolator(new AccelerateInterpolator(0.6f));

        ObjectAnimator bigCloudAnimation = ObjectAnimator.ofFloat(bigCloud, TRANSLATION_Y, 0, background.getHeight() * 2);
        bigCloudAnimation.setStartDelay(2500);
        bigCloudAnimation.setDuration(3000);
        bigCloudAnimation.setInterpolator(new AccelerateInterpolator(0.6f));

        // The text fades in from 6000 to 8500 ms, and textMore follows from 7500 to 10000 ms.
        ObjectAnimator textAlphaAnimation = ObjectAnimator.ofFloat(text, ALPHA, 0, 1);
        textAlphaAnimation.setStartDelay(6000);
        textAlphaAnimation.setDuration(2500);
        textAlphaAnimation.setInterpolator(new AccelerateInterpolator(0.6f));

        ObjectAnimator textMoreAlphaAnimation = ObjectAnimator.ofFloat(textMore, ALPHA, 0, 1);
        textMoreAlphaAnimation.setStartDelay(7500);
        textMoreAlphaAnimation.setDuration(2500);
        textMoreAlphaAnimation.setInterpolator(new AccelerateInterpolator(0.6f));

        List<Animator> animators = new ArrayList<>();
        animators.add(rocketAnimation);
        animators.add(rocketAnimationX);
        animators.add(rocketAnimationY);
        animators.add(rocketFireAnimation);
        animators.add(rocketFireAnimationY);
        animators.add(rocketFireAnimationY2);
        animators.add(rocketFireAnimationX3);
        animators.add(rocketFireAnimationY3);
        animators.add(earthAnimation);
        animators.add(skyAnimation);
        animators.add(smallCloudAnimation);
        animators.add(bigCloudAnimation);
        animators.add(textAlphaAnimation);
        animators.add(textMoreAlphaAnimation);

        // Each entry is an extra delay for the star at the same index. The star at index 2 starts
        // at 2500 + 7000 = 9500 ms. A stars list longer than this array would throw
        // ArrayIndexOutOfBoundsException.
        int[] delays = new int[]{0, 2000, 7000, 4000, 6000, 1000, 8000, 10000};
        for (int i = 0; i < stars.size(); i++) {
            // Each star falls the background height plus the small cloud's height over 10 s, then
            // RESTART puts it back at 0 and it falls again.
            ObjectAnimator starAnimation = ObjectAnimator.ofFloat(stars.get(i), TRANSLATION_Y, 0, background.getHeight() + smallCloud.getHeight());
            starAnimation.setStartDelay(2500 + delays[i]);
            starAnimation.setDuration(10000);
            starAnimation.setInterpolator(new LinearInterpolator());
            starAnimation.setRepeatMode(ObjectAnimator.RESTART);
            starAnimation.setRepeatCount(ObjectAnimator.INFINITE);
            animators.add(starAnimation);
        }

        animatorSet = new AnimatorSet();
        // playTogether starts every animator at the same moment, so the scene's order comes only
        // from the start delays set above.
        animatorSet.playTogether(animators);

        animatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach has cancelled the set, isStarted is false, so re-attaching replays the
        // whole set from its animators' fixed start values, with the distances measured when it
        // was built and without the resets in startAnimation.
        if (animatorSet != null && !animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animatorSet != null) {
            // The set is cancelled before super so its infinite repeats don't keep running while
            // the view is off screen.
            animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }
}
