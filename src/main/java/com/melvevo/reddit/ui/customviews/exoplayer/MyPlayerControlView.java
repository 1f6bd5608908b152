package com.melvevo.reddit.ui.customviews.exoplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.PlayerControlView;

/**
 * Player controls of the video rows. hideImmediately hides them at once, with no pending
 * auto-hide left; PlayerControlView's own hide already runs without animation.
 */
public class MyPlayerControlView extends PlayerControlView {

    public MyPlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideImmediately() {
        hide();
    }
}
