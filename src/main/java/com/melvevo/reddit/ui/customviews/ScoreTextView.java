/*
 * Colours a score label by vote state and can play a heartbeat animation on it. The XML text
 * colour is saved at construction so that clearing a vote can restore it. Starting and stopping
 * the animation both go through the heartbeatAnimator field.
 */
package com.melvevo.reddit.ui.customviews;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.melvevo.reddit.R;
import widget.BaseTextView;

public class ScoreTextView extends BaseTextView {

    int defaultColor;
    Animator heartbeatAnimator;

    public ScoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read after super has applied the XML attributes, so it holds the styled text colour.
        saveDefaultColor();
    }

    private void saveDefaultColor() {
        defaultColor = getCurrentTextColor();
    }

    private void startHeartbeat() {
        // Stopping first cancels any running heartbeat, so two animators never drive this view at
        // once.
        stopHeartbeat();
        heartbeatAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.heartbeat);
        heartbeatAnimator.setTarget(this);
        heartbeatAnimator.start();
    }

    private void stopHeartbeat() {
        if (heartbeatAnimator != null) {
            heartbeatAnimator.cancel();
        }
        // Cancelling leaves the scale wherever the animation had reached, so it is reset to 1
        // here.
        setScaleX(1);
        setScaleY(1);
    }

    // 0 = upvoted, 1 = downvoted, 2 = no vote
    public void setVoteState(int voteState, boolean animate){
        // Values other than 0, 1 and 2 change nothing.
        switch(voteState) {
            case 2:
                setTextColor(defaultColor);
                stopHeartbeat();
                break;
            case 0:
                setTextColor(ContextCompat.getColor(getContext(), R.color.reddit_upvote));
                if (animate) {
                    startHeartbeat();
                }
                break;
            case 1:
                setTextColor(ContextCompat.getColor(getContext(), R.color.reddit_downvote));
                if (animate) {
                    startHeartbeat();
                }
                break;
        }
    }
}
