/*
 * Toggles a star-style membership state for one subreddit name. A click flips a boolean state,
 * then shows a toast, swaps between two icons and notifies a ChipToggleListener; turning the state
 * off can first require a confirmation dialog. bind and setFavorited set the state from outside
 * without a toast, dialog or listener call. The subreddit name must be set before a click, because
 * every message is formatted with its path.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import com.melvevo.reddit.R;

public class CasualImageButton extends ImageButton {

    private String subredditName;
    private ChipToggleListener statusListener;
    /**
     * Both flags default to on; callers switch them off through the setters.
     */
    private boolean showConfirmationDialog = true;
    private boolean showToast = true;
    private boolean casual;
    int casualIconRes = R.drawable.ic_star_rounded_color_24dp;
    int notCasualIconRes = R.drawable.ic_star_rounded_outline_24dp;
    Drawable casualIcon;
    Drawable notCasualIcon;

    public CasualImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Registers the click handler and loads both icons once, using the theme's post icon tint.
     */
    private void init() {
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onButtonClicked();
            }

        });

        setupButtonDrawable(ThemeUtils.getPostIconTint(getContext()));
    }

    /**
     * Only a click that would switch the state off opens the dialog. The state then changes only
     * from its positive button, so cancelling or dismissing leaves the icon and state as they
     * were. Turning the state on, or any click with the dialog disabled, applies at once.
     */
    private void onButtonClicked() {

        // Removing asks for confirmation first when enabled
        final boolean shouldBeCasual = !casual;
        if (showConfirmationDialog && !shouldBeCasual) {
            String message;
            if (shouldBeCasual) {
                message = getContext().getString(R.string.subreddit_add_confirmation, RedditUtils.getSubredditPath(subredditName));
            } else {
                message = getContext().getString(R.string.subreddit_remove_confirmation, RedditUtils.getSubredditPath(subredditName));
            }
            String positiveText;
            if (shouldBeCasual) {
                positiveText = getContext().getString(R.string.subreddit_add);
            } else {
                positiveText = getContext().getString(R.string.subreddit_remove);
            }
            new MaterialDialog.Builder(getContext())
                    .content(message)
                    .positiveText(positiveText)
                    .negativeText(getContext().getString(R.string.cancel))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // shouldBeCasual is final, so the callback uses the value computed at
                            // click time, whatever the state is when the button is pressed.
                            setCasual(shouldBeCasual);
                        }
                    }).show();
            return;
        }

        setCasual(shouldBeCasual);
    }

    private void showMessage(String msg) {
        // Returns quietly when the view has no context.
        if (getContext() == null) return;
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Updates in a fixed order: the state, an optional toast, the icon, then the listener with the
     * new state.
     */
    private void setCasual(boolean newCasualState) {
        casual = newCasualState;

        if (showToast) {
            showMessage(newCasualState ?
                    getContext().getString(R.string.subreddit_added, RedditUtils.getSubredditPath(subredditName))
                    : getContext().getString(R.string.subreddit_removed, RedditUtils.getSubredditPath(subredditName))
            );
        }

        setCasualButtonIcon(newCasualState);

        if (statusListener != null) {
            statusListener.onSelectionChanged(newCasualState);
        }
    }

    private void setCasualButtonIcon(boolean isCasual) {
        Drawable buttonDrawable;

        if (isCasual) {
            buttonDrawable = casualIcon;
        } else {
            buttonDrawable = notCasualIcon;
        }

        setImageDrawable(buttonDrawable);
    }

    /**
     * Only the outline icon is tinted; the filled icon keeps its own colors.
     */
    private void setupButtonDrawable(int tintColor) {
        casualIcon = ContextCompat.getDrawable(getContext(), casualIconRes);
        notCasualIcon = ContextCompat.getDrawable(getContext(), notCasualIconRes);
        RedditUtils.tintDrawable(notCasualIcon, tintColor);
    }

    /**
     * Sets the name and the state without a toast or listener call.
     */
    public void bind(boolean casual, boolean insubInGalnonia, String subredditName) {
        setSubredditName(subredditName);
        setFavorited(casual);
    }

    /**
     * Updates only the state and the icon, with no toast, dialog or listener call.
     */
    public void setFavorited(boolean favorited) {
        this.casual = favorited;
        setCasualButtonIcon(casual);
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

}
