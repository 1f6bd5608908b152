/*
 * Shows one subreddit as a RecyclerView row and turns taps and toggles into calls on a
 * SubredditActionListener. The constructor binds the views and registers the row, its buttons and
 * the description for clicks. It also makes this holder the ChipToggleListener of the subscribe
 * and casual buttons. bind stores the SubredditModel that every later callback reports and fills
 * the optional views. bindWithSubscription first stores a SubscriptionViewModel, which decides
 * whether the delete button shows. Toggle callbacks also carry the binding adapter position and
 * are dropped while the holder is not bound to an item.
 */
package com.melvevo.reddit.ui.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import api.RedditSession;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubredditModel;
import com.melvevo.reddit.models.reddit.SubscriptionViewModel;
import com.melvevo.reddit.ui.customviews.CasualImageButton;
import com.melvevo.reddit.ui.customviews.ChipToggleListener;
import com.melvevo.reddit.ui.customviews.LinkLongClickListener;
import com.melvevo.reddit.ui.customviews.LinkOpenListener;
import com.melvevo.reddit.ui.customviews.LinkTextView;
import com.melvevo.reddit.ui.customviews.SubredditCustomView;
import com.melvevo.reddit.ui.customviews.SubscribeImageButton;

public class SubredditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ChipToggleListener, View.OnLongClickListener {

    @BindView(R.id.item_subreddit_view)
    SubredditCustomView subredditView;

    @BindView(R.id.item_subreddit_description)
    LinkTextView descriptionTv;

    @BindView(R.id.item_subreddit_button_sidebar)
    ImageButton sidebarButton;

    @BindView(R.id.item_subreddit_button_delete)
    ImageButton deleteButton;

    @BindView(R.id.item_subreddit_button_subscribe)
    SubscribeImageButton subscribeButton;

    @BindView(R.id.item_subreddit_button_casual)
    CasualImageButton casualButton;

    @BindView(R.id.item_subreddit_button_overflow)
    ImageButton overflowButton;

    private SubredditActionListener listener;

    private SubredditModel model;

    private SubscriptionViewModel subscriptionViewModel;

    public SubredditViewHolder(View view, SubredditActionListener listener1) {
        super(view);
        // Must run before the null checks below; the binding requires subredditView but leaves the
        // other six fields null when the layout lacks them.
        ButterKnife.bind(this, view);
        listener = listener1;

        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        // One listener serves the sidebar, delete and overflow buttons and tells them apart by the
        // int tag each gets here; for example, the delete button carries 1, which leads to
        // onDeleteRequested.
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        if (sidebarButton != null) {
            sidebarButton.setOnClickListener(buttonClickListener);
            sidebarButton.setTag(SubredditViewHolder.BUTTON_SIDEBAR);
        }

        if (deleteButton != null) {
            deleteButton.setOnClickListener(buttonClickListener);
            deleteButton.setTag(SubredditViewHolder.BUTTON_DELETE);
        }

        if (subscribeButton != null) {
            // Toggles come back to this holder rather than straight to the listener, so the holder
            // can add the adapter position and the current model before passing them on.
            subscribeButton.setStatusListener(this);
        }

        if (casualButton != null) {
            casualButton.setStatusListener(this);
            casualButton.setShowConfirmationDialog(false);
            casualButton.setShowToast(false);
        }

        if (overflowButton != null) {
            overflowButton.setOnClickListener(buttonClickListener);
            overflowButton.setTag(SubredditViewHolder.BUTTON_OVERFLOW);
        }

        if (descriptionTv != null) {
            // Links in the description are handled by these two listeners, while the parent
            // listeners are this holder, so any call through them runs the row's own onClick and
            // onLongClick.
            descriptionTv.setLinkClickedListener(new LinkOpenListener(view.getContext()));
            descriptionTv.setLongClickListener(new LinkLongClickListener(view.getContext()), false);
            descriptionTv.setParentClickListener(this);
            descriptionTv.setParentLongClickListener(this);
        }
    }

    /**
     * Runs on every bind, so the casual button is hidden in every row, whatever subreddit is
     * passed.
     */
    private void hideCasualButton(SubredditModel subreddit) {
        if (casualButton != null) {
            casualButton.setVisibility(View.GONE);
        }
    }

    private void updateDeleteButton() {
        // Without a SubscriptionViewModel the button keeps the visibility it already had; bind
        // does not reset the field, so a plain bind after bindWithSubscription still uses the
        // earlier view model.
        if (deleteButton != null && subscriptionViewModel != null) {
            if (subscriptionViewModel.isRemovable()) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    private void bindDescription(SubredditModel subreddit) {
        if (descriptionTv != null) {
            String descriptionText = subreddit.getDescriptionHtml();
            // Null and empty HTML both hide the view, so a reused row never shows the previous
            // subreddit's description.
            if (!TextUtils.isEmpty(descriptionText)) {
                descriptionTv.setTextHtml(descriptionText);
                descriptionTv.setVisibility(View.VISIBLE);
            } else {
                descriptionTv.setVisibility(View.GONE);
            }
        }
    }

    private void bindSubscribeButton(SubredditModel subreddit) {
        if (subscribeButton != null) {
            // The login state is read from the RedditSession singleton on each bind, so a rebound
            // row reflects the current session, not the one at creation.
            subscribeButton.configure(subreddit.isUserSubscriber(), RedditSession.getInstance().isLoggedIn(), subreddit.getDisplayName());
        }
    }

    // --------------------------------------------------------------------------------------------
    // ChipToggleListener
    // --------------------------------------------------------------------------------------------

    @Override
    public void onSelectionChanged(boolean casual) {
        // The favourite (casual) button reports here and the subscribe button through
        // onFilterChanged. NO_POSITION means the holder is not currently bound to an adapter item,
        // so the toggle is dropped.
        int position = getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;

        if (listener != null) {
            listener.onCasualChanged(position, model, casual);
        }
    }

    @Override
    public void onFilterChanged(boolean subscribed) {
        // The same guard as onSelectionChanged: a toggle from a holder with no bound item gives
        // NO_POSITION and is ignored.
        int position = getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;

        if (listener != null) {
            listener.onSubscriptionChanged(position, model, subscribed);
        }
    }

    // --------------------------------------------------------------------------------------------
    // Binding
    // --------------------------------------------------------------------------------------------

    public void bind(SubredditModel subreddit) {
        // Every listener callback reports this field, so taps always describe the subreddit from
        // the latest bind.
        model = subreddit;

        if (subredditView != null) {
            subredditView.setSubreddit(subreddit);
        }

        // The helpers repeat these null checks; the outer checks only skip the calls.
        if (descriptionTv != null) {
            bindDescription(subreddit);
        }

        if (subscribeButton != null) {
            bindSubscribeButton(subreddit);
        }

        if (casualButton != null) {
            hideCasualButton(subreddit);
        }

        if (deleteButton != null) {
            updateDeleteButton();
        }
    }

    public void bindWithSubscription(SubredditModel subreddit, SubscriptionViewModel subscriptionViewModel1) {
        // Stored before bind so that updateDeleteButton, at the end of bind, reads the new view
        // model.
        subscriptionViewModel = subscriptionViewModel1;
        bind(subreddit);
    }

    // --------------------------------------------------------------------------------------------
    // OnClickListener
    // --------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onSubredditClicked(model);
        }
    }

    // --------------------------------------------------------------------------------------------
    // View.OnLongClickListener
    // --------------------------------------------------------------------------------------------

    @Override
    public boolean onLongClick(View v) {
        // The long press is consumed only when a listener receives it; returning false otherwise
        // leaves the event unhandled.
        if (listener != null) {
            listener.onMoreOptionsRequested(model);
            return true;
        }

        return false;
    }

    // --------------------------------------------------------------------------------------------
    // Button Click Listener
    // --------------------------------------------------------------------------------------------

    private static final int BUTTON_SIDEBAR = 0;

    private static final int BUTTON_DELETE = 1;

    private static final int BUTTON_OVERFLOW = 2;

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag set in the constructor; a tag other than 0, 1 or 2 matches
            // no case and the tap does nothing.
            int tag = (int) v.getTag();

            switch (tag) {
                case BUTTON_SIDEBAR: {
                    if (listener != null) {
                        listener.onSidebarRequested(model);
                    }
                    break;
                }
                case BUTTON_DELETE: {
                    if (listener != null) {
                        listener.onDeleteRequested(model);
                    }
                    break;
                }
                case BUTTON_OVERFLOW: {
                    if (listener != null) {
                        listener.onMoreOptionsRequested(model);
                    }
                    break;
                }
            }
        }
    }

    // --------------------------------------------------------------------------------------------
    // Interface
    // --------------------------------------------------------------------------------------------

    public interface SubredditActionListener {
        /**
         * position comes from getBindingAdapterPosition and is never NO_POSITION, and model is the
         * one from the latest bind.
         */
        void onSubscriptionChanged(int position, SubredditModel model, boolean subscribed);

        void onSubredditClicked(SubredditModel model);

        /**
         * Called both for a long press on the row and for the overflow button.
         */
        void onMoreOptionsRequested(SubredditModel model);

        void onCasualChanged(int position, SubredditModel model, boolean casual);

        void onDeleteRequested(SubredditModel model);

        void onSidebarRequested(SubredditModel model);
    }
}
