/*
 * Image button that toggles a subreddit subscription on click, showing a check icon when
 * subscribed and a tinted add icon when not. The constructor installs the click handler and loads
 * both icons. No XML attributes are read, so follow-mode wording stays off until setFollowMode is
 * called. A click flips the state, confirming first only when unsubscribing, then shows a toast,
 * swaps the icon and reports the new state to the ChipToggleListener through onFilterChanged.
 * configure and setSubscribed set the name, state and visibility without toasts or callbacks, for
 * showing known state.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.melvevo.reddit.R;

import app.util.RedditUtils;
import app.util.ThemeUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class SubscribeImageButton extends ImageButton {

    /**
     * setupButtonDrawable loads both icons from the resource ids below. Only the unsubscribed icon
     * gets the theme tint.
     */
    Drawable subscribedIcon;
    Drawable unsubscribedIcon;
    private String subredditName;
    private boolean subscribed;
    private boolean showConfirmationDialog = true;
    private boolean showToast = true;
    int subscribedIconRes = R.drawable.ic_check_circle_sub_24dp;
    int unsubscribedIconRes = R.drawable.ic_add_circle_nosub_24dp;
    /**
     * String resource ids for the dialog and toasts. setFollowMode swaps the unsubscribe-side ones
     * and both labels.
     */
    int subscribeConfirmation = R.string.subreddit_subscribe_confirmation;
    int unsubscribeConfirmation = R.string.subreddit_unsubscribe_confirmation;
    int subscribeText = R.string.subreddit_subscribe;
    int unsubscribeText = R.string.subreddit_unsubscribe;
    int subscribedLabel = R.string.subreddit_subscribed;
    int unsubscribedLabel = R.string.subreddit_unsubscribed;
    private ChipToggleListener statusListener;

    public SubscribeImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Icons are loaded here, before any setSubscribed call, so the first icon swap has
        // drawables to show.
        setupListeners();
    }

    private void setupListeners() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubscribeClicked();
            }
        });

        setupButtonDrawable(ThemeUtils.getPostIconTint(getContext()));
    }

    private void onSubscribeClicked() {
        // The target is the inverse of the current state. Tapping while subscribed yields false
        // and takes the confirmation path when that is enabled.
        final boolean subscribe = !subscribed;

        if (showConfirmationDialog && !subscribe) {
            // only unsubscribing asks for confirmation
            final String titleString = subscribe ?
                    getContext().getString(subscribeConfirmation, RedditUtils.getSubredditPath(subredditName)) :
                    getContext().getString(unsubscribeConfirmation, RedditUtils.getSubredditPath(subredditName));

            final String confirmationString = subscribe ?
                    getContext().getString(subscribeText) :
                    getContext().getString(unsubscribeText);

            // Cancel leaves the state unchanged; the positive button applies the captured target.
            // For example, it unsubscribes after the user confirms the prompt that shows the
            // subreddit path.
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

    private void setSubscribeButtonIcon(final boolean subscribe) {
        setImageDrawable(subscribe ? subscribedIcon : unsubscribedIcon);
    }

    /**
     * Order: store the state, show the label for the new state, swap the icon, then notify the
     * listener, which therefore sees the button already updated. The toast text formats the
     * subreddit path from subredditName, so set the name before the first click.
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

        setSubscribeButtonIcon(subscribe);

        if (statusListener != null) {
            statusListener.onFilterChanged(subscribe);
        }
    }

    /**
     * Only the unsubscribed icon is tinted with the given colour.
     */
    private void setupButtonDrawable(int filterIconTint) {
        subscribedIcon = ContextCompat.getDrawable(getContext(), subscribedIconRes);
        unsubscribedIcon = ContextCompat.getDrawable(getContext(), unsubscribedIconRes);
        RedditUtils.tintDrawable(unsubscribedIcon, filterIconTint);
    }

    /**
     * The visible icon is refreshed only at the next setSubscribed, configure or click.
     */
    public void setIcons(@DrawableRes int subs, @DrawableRes int unsubs, @ColorInt int tint) {
        subscribedIconRes = subs;
        unsubscribedIconRes = unsubs;
        setupButtonDrawable(tint);
    }

    /**
     * Sets the name, state and visibility in one call, as for a list row. It never shows a toast
     * or notifies the listener.
     */
    public void configure(boolean subscribe, boolean visible, String subredditName) {
        setSubredditName(subredditName);
        setSubscribed(subscribe);
        setVisible(visible);
    }

    /**
     * Switches the unsubscribe confirmation, the unsubscribe button text and both labels to follow
     * wording. subscribeConfirmation and subscribeText are left as they are.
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

    public void setStatusListener(ChipToggleListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setSubredditName(String subredditName) {
        this.subredditName = subredditName;
    }

    public void setSubscribed(final boolean subscribed) {
        this.subscribed = subscribed;

        setSubscribeButtonIcon(subscribed);
    }

    /**
     * GONE removes the button from the layout rather than just hiding it.
     */
    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
