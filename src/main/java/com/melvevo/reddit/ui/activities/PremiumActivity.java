/*
 * Thank-you screen: onCreate colors the status bar, inflates the layout, shows the HTML thank-you
 * text with links opened through LinkOpenListener, and starts confetti from just above the screen.
 * The finish button and Back both close the screen with a fade-out, and onPause resets the
 * confetti.
 */
package com.melvevo.reddit.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.LinkTextView;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;

import app.util.ThemeUtils;

import nl.dionsegijn.konfetti.KonfettiView;

import nl.dionsegijn.konfetti.models.Shape;

public class PremiumActivity extends BaseActivity2 {

    @BindView(R.id.link_text_view)
    LinkTextView linkTextView;

    @BindView(R.id.viewKonfetti)
    KonfettiView viewKonfetti;

    /**
     * Width in pixels of the default display, used to size the confetti emitter line.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * The emitter is a line at y -50 running from x -50 to width+50, so particles start just off
     * screen and 50 px past each side. It streams 40 particles per second for 6 s in all
     * directions, and each particle lives 3 s while fading out.
     */
    private void startConfetti() {
        viewKonfetti.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(3f, 6f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addColors(getResources().getColor(R.color.reddit_red), getResources().getColor(R.color.reddit_green3), getResources().getColor(R.color.reddit_down), getResources().getColor(R.color.reddit_orange3))
                .setPosition(-50.0f, getScreenWidth() + 50.0f, -50.0f, -50.0f)
                .streamFor(40, 6000L);
    }

    private void showThankYouText() {
        linkTextView.setLinkClickedListener(new LinkOpenListener(this));
        String text = getString(R.string.thank_you_dialog_text_v2);
        linkTextView.setTextHtml(text);
    }

    /**
     * Has an effect only right after finish() or super.onBackPressed(); it sets no enter animation
     * and a fade-out for the closing screen.
     */
    protected void finishWithTransition() {
        overridePendingTransition(0, R.anim.search_fade_out);
    }

    @OnClick(R.id.finish_button)
    public void finishClicked() {
        finish();
        finishWithTransition();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ThemeUtils.getSurfaceColor(this));

        setContentView(R.layout.activity_premium);
        ButterKnife.bind(this);
        showThankYouText();
        startConfetti();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops and clears the particles; nothing restarts them on resume, because only onCreate
        // calls startConfetti.
        viewKonfetti.reset();
    }
}
