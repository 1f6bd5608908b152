/*
 * A chip that toggles a subreddit's favorite state on click. It switches between a filled and an
 * outlined star icon and between two labels read from XML attributes. Clicks go through
 * toggleFavorite, which may ask for confirmation, then setCasual, which stores the state,
 * optionally shows a toast, updates the look and notifies the listener. The public setFavorite
 * only updates state and look, with no toast or listener call, which suits setting the initial
 * value.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.chip.Chip;
import com.melvevo.reddit.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import app.core.Styleables;
import app.util.RedditUtils;
import app.util.ThemeUtils;

public class FavoriteChip extends Chip {

    /**
     * Current state; false until setFavorite or a click changes it.
     */
    private boolean favorite;
    private BooleanChangeListener listener;
    Drawable favoriteIcon;
    Drawable unfavoriteIcon;

    private boolean showConfirmation = true;
    private boolean showToast = true;

    /**
     * Icon and string resources; the confirmation and added/removed strings take the subreddit
     * path as their format argument.
     */
    int favoriteIconRes = R.drawable.ic_star_rounded_color_24dp;
    int unfavoriteIconRes = R.drawable.ic_star_rounded_outline_24dp;
    int addConfirmationRes = R.string.subreddit_add_confirmation;
    int removeConfirmationRes = R.string.subreddit_remove_confirmation;
    int addRes = R.string.subreddit_add;
    int removeRes = R.string.subreddit_remove;
    int addedRes = R.string.subreddit_added;
    int removedRes = R.string.subreddit_removed;

    private String favoriteText;
    private String unfavoriteText;

    private String subredditName;

    public FavoriteChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void setupListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        setupButtonDrawable(ThemeUtils.getPostIconTint(getContext()));
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.favoriteChipAttrs, 0, 0);

        // Index 1 is the favorite label and index 0 the unfavorite label; either is null if unset.
        // Listeners and drawables are set up right after, so they exist from construction on.
        favoriteText = a.getString(1);
        unfavoriteText = a.getString(0);
        a.recycle();

        setupListeners();
    }

    private void toggleFavorite() {
        final boolean newState = !favorite;

        // Only removal asks for confirmation, and only when showConfirmation is on; adding applies
        // at once. The state changes only on the positive button, so cancelling leaves the chip as
        // it was.
        if (showConfirmation && !newState) {
            String dialogBody = newState ? getContext().getString(addConfirmationRes, RedditUtils.getSubredditPath(subredditName)) : getContext().getString(removeConfirmationRes, RedditUtils.getSubredditPath(subredditName));
            String positive = newState ? getContext().getString(addRes) : getContext().getString(removeRes);
            new MaterialDialog.Builder(getContext())
                    .content(dialogBody)
                    .positiveText(positive)
                    .negativeText(getContext().getString(R.string.cancel))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            setCasual(newState);
                        }
                    })
                    .show();
        } else {
            setCasual(newState);
        }
    }

    private void showMessage(String text) {
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    private void setCasual(boolean b) {
        favorite = b;

        if (showToast) {
            // Example: removing with a subreddit name set shows the removed string formatted with
            // that subreddit's path.
            showMessage(b ? getContext().getString(addedRes, RedditUtils.getSubredditPath(subredditName)) : getContext().getString(removedRes, RedditUtils.getSubredditPath(subredditName)));
        }
        setFavorite(b);

        if (listener != null) {
            listener.onValueChanged(b);
        }
    }

    private void setupButtonDrawable(int color) {
        // Fav button icon
        favoriteIcon = ContextCompat.getDrawable(getContext(), favoriteIconRes);

        // Unfavorite button icon
        unfavoriteIcon = ContextCompat.getDrawable(getContext(), unfavoriteIconRes);
        // Only the outline icon gets the post icon tint; the filled star keeps its own colors.
        RedditUtils.tintDrawable(unfavoriteIcon, color);
    }

    public void setFavorite(boolean b) {
        this.favorite = b;

        setChipIcon(b ? favoriteIcon : unfavoriteIcon);
        // A label is null here if its attribute was not set in XML.
        setText(b ? favoriteText : unfavoriteText);
    }

    public void setFavoriteChipListener(BooleanChangeListener listener) {
        this.listener = listener;
    }

    public void setShowConfirmationDialog(boolean b) {
        this.showConfirmation = b;
    }

    public void setShowToast(boolean b) {
        this.showToast = b;
    }

    public void setSubredditName(String subredditName) {
        this.subredditName = subredditName;
    }

}
