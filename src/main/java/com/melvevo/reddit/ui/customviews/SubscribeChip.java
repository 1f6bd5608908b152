/*
 * Material chip that toggles a subreddit subscription on click. When subscribed it shows a check
 * icon and the subscribed text; when not, it shows a tinted add icon and the unsubscribed text.
 * Construction reads the chip texts and follow mode from XML attributes, then installs the click
 * handler, applies the follow-mode strings and loads both icons. A click flips the state, asking
 * for confirmation first only when leaving a subreddit, then shows a toast, redraws and tells the
 * ToggleListener. setSubscribed changes only the look and the stored state, so callers use it to
 * show known state without a toast or a callback.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.chip.Chip;
import com.melvevo.reddit.R;

import app.core.Styleables;
import app.util.RedditUtils;
import app.util.ThemeUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class SubscribeChip extends Chip {

    /**
     * setupButtonDrawable loads both icons from the two resource ids below and tints only the
     * unsubscribed one.
     */
    Drawable subscribedIcon;
    Drawable unsubscribedIcon;
    private String subredditName;
    private boolean subscribed;
    private boolean showConfirmationDialog = true;
    private boolean showToast = true;
    private boolean followMode;
    int subscribedIconRes = R.drawable.ic_check_circle_sub_24dp;
    int unsubscribedIconRes = R.drawable.ic_add_circle_nosub_24dp;
    /**
     * String resource ids for the dialog and toasts. setFollowMode swaps the unsubscribe-side ones
     * and both labels for follow wording.
     */
    int subscribeConfirmation = R.string.subreddit_subscribe_confirmation;
    int unsubscribeConfirmation = R.string.subreddit_unsubscribe_confirmation;
    int subscribeText = R.string.subreddit_subscribe;
    int unsubscribeText = R.string.subreddit_unsubscribe;
    int subscribedLabel = R.string.subreddit_subscribed;
    int unsubscribedLabel = R.string.subreddit_unsubscribed;
    /**
     * Chip text for each state, read from XML attributes. It is null when the attribute is absent.
     */
    private String subscribedText;
    private String unsubscribedText;
    private ToggleListener listener;

    public SubscribeChip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reading the attributes also runs setupListeners, so the chip is clickable and has its
        // icons loaded once the constructor returns.
        readAttributes(attrs);
    }

    private void setupListeners() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubscribeClicked();
            }
        });

        // Applies the follow flag read from XML. readAttributes sets followMode before calling
        // here, so the order matters.
        setFollowMode(followMode);
        setupButtonDrawable(ThemeUtils.getPostIconTint(getContext()));
    }

    private void readAttributes(AttributeSet attrs) {
        // The indices must follow the order of the Styleables.SubscribeChip array: 0 is follow
        // mode, 1 the unsubscribed text and 2 the subscribed text. The TypedArray is recycled
        // right after reading, as the platform requires.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, Styleables.SubscribeChip, 0, 0);
        subscribedText = ta.getString(2);
        unsubscribedText = ta.getString(1);
        followMode = ta.getBoolean(0, false);
        ta.recycle();

        setupListeners();
    }

    private void onSubscribeClicked() {
        // The target state is the inverse of the current one. For example, a subscribed chip
        // (true) yields false, which means unsubscribe.
        final boolean subscribe = !subscribed;

        if (showConfirmationDialog && !subscribe) {
            // only unsubscribing asks for confirmation
            final String titleString = subscribe ?
                    getContext().getString(subscribeConfirmation, RedditUtils.getSubredditPath(subredditName)) :
                    getContext().getString(unsubscribeConfirmation, RedditUtils.getSubredditPath(subredditName));

            final String confirmationString = subscribe ?
                    getContext().getString(subscribeText) :
                    getContext().getString(unsubscribeText);

            // Cancel only closes the dialog and leaves the state as it was; the positive button
            // applies the captured target. For example, in follow mode, tapping a subscribed chip
            // shows the unfollow confirmation with the subreddit path and an unfollow button.
            new MaterialDialog.Builder(getContext())
                    .content(titleString)
                    .positiveText(confirmationString)
                    .negativeText(getContext().getString(R.string.cancel))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                            setSubscription(subscribe);
                        }
                    })
                    .show();
        } else {
            setSubscription(subscribe);
        }
    }

    private void showToast(final String string) {
        if (getContext() != null) {
            Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies a user-made change in a fixed order: store the state, show the label for the new
     * state formatted with the subreddit path, redraw the icon and text, then notify the listener.
     * Because of this order, the listener sees the chip already updated.
     */
    private void setSubscription(final boolean subscribe) {
        this.subscribed = subscribe;

        if (showToast) {
            final String labelString;
            if (subscribe) {
                labelString = getContext().getString(subscribedLabel, RedditUtils.getSubredditPath(subredditName));
            } else {
                labelString = getContext().getString(unsubscribedLabel, RedditUtils.getSubredditPath(subredditName));
            }
            showToast(labelString);
        }

        setSubscribed(subscribe);

        if (listener != null) {
            listener.onToggle(subscribe);
        }
    }

    /**
     * Reloads both drawables from the current resource ids. The tint goes on the unsubscribed icon
     * only, so the subscribed icon keeps its own colours.
     */
    private void setupButtonDrawable(int filterIconTint) {
        subscribedIcon = ContextCompat.getDrawable(getContext(), subscribedIconRes);
        unsubscribedIcon = ContextCompat.getDrawable(getContext(), unsubscribedIconRes);
        RedditUtils.tintDrawable(unsubscribedIcon, filterIconTint);
    }

    /**
     * Replaces the icon resources and reloads them. The chip shows the new icon only after the
     * next setSubscribed call or click.
     */
    public void setIcons(@DrawableRes int subs, @DrawableRes int unsubs, @ColorInt int tint) {
        subscribedIconRes = subs;
        unsubscribedIconRes = unsubs;
        setupButtonDrawable(tint);
    }

    /**
     * Maps both the checked and the unchecked state to the same colour, so the background stays
     * the same when the chip's checked state changes.
     */
    public void setColor(@ColorInt int color) {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked }, // checked
                new int[] {-android.R.attr.state_checked }, // unchecked
        };

        int[] colors = new int[] {
                color,
                color
        };

        ColorStateList chipColor = new ColorStateList(states, colors);
        setChipBackgroundColor(chipColor);
    }

    /**
     * Changes only the unsubscribe confirmation, the unsubscribe button text and both toast
     * labels. subscribeConfirmation, subscribeText and the chip texts from XML stay as they are.
     */
    public void setFollowMode(boolean follow) {
        unsubscribeConfirmation = follow ? R.string.subreddit_unfollow_confirmation : R.string.subreddit_unsubscribe_confirmation;
        unsubscribeText = follow ? R.string.subreddit_unfollow : R.string.subreddit_unsubscribe;
        subscribedLabel = follow ? R.string.subreddit_following : R.string.subreddit_subscribed;
        unsubscribedLabel = follow ? R.string.subreddit_unfollowed : R.string.subreddit_unsubscribed;
    }

    public void setShowConfirmationDialog(boolean showConfirmationDialog) {
        this.showConfirmationDialog = showConfirmationDialog;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public void setSubredditName(String subredditName) {
        this.subredditName = subredditName;
    }

    public void setSubscribeViewListener(ToggleListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the stored state, icon and text without a toast or a listener call. The click path also
     * reaches here, through setSubscription.
     */
    public void setSubscribed(final boolean subscribed) {
        this.subscribed = subscribed;
        setChipIcon(subscribed ? subscribedIcon : unsubscribedIcon);
        setText(subscribed ? subscribedText : unsubscribedText);
    }
}
