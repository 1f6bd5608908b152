/*
 * Shows either one comment with navigation buttons or a stacked list of comments with the buttons
 * hidden, inside a scroll view. Each comment is inflated from a row layout chosen by the avatar
 * setting and bound through CommentViewHolder. showComment stores the comment and its position,
 * and the up and down listeners later pass exactly that pair to the NavigationListener; the close
 * button needs no state. Until showComment runs, those stored values are null and 0.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.ui.adapters.CommentViewHolder;
import app.preferences.SettingsUtils;
import api.GlideUtils;

import java.util.List;

public class NavigateCommentView extends LinearLayout {

    @BindView(R.id.comment_holder)
    ViewGroup commentHolder;
    @BindView(R.id.scrollview)
    ScrollView scrollView;
    @BindView(R.id.up_button)
    ImageButton upButton;
    @BindView(R.id.close_button)
    ImageButton closeButton;
    @BindView(R.id.down_button)
    ImageButton downButton;
    @BindView(R.id.buttons)
    ViewGroup buttons;

    /**
     * Last comment passed to showComment; showComments leaves it and commentPosition unchanged.
     */
    CommentModel comment;
    int commentPosition;

    NavigationListener listener;

    public NavigateCommentView(Context context) {
        super(context);
        initView();
    }

    /**
     * Each handler reads the listener field at click time, so setNavigationListener may come
     * before or after showComment; with no listener, clicks do nothing.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.layout_comments_navigation_view, this);
        ButterKnife.bind(this);

        upButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpClick(comment, commentPosition);
                }
            }
        });

        downButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownClick(comment, commentPosition);
                }
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
    }

    public void showComment(ContributionModel contribution, int position) {
        // Any other contribution type is ignored, leaving the previous comment, position and views
        // in place.
        if (!(contribution instanceof CommentModel)) return;
        CommentModel comment = (CommentModel) contribution;
        // Clears the highlight flag on the model object itself, not on a copy made here.
        comment.setHighlighted(false);

        commentPosition = position;
        this.comment = comment;

        // Inflate comment
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return;

        int layout = (SettingsUtils.getInstance().isCommentsShowAvatar()) ? R.layout.row_comment_content_avatar : R.layout.row_comment_content;
        // Inflated without a parent, so the row's root layout params are not applied; addView at
        // the end gives it the holder's default params.
        View content = inflater.inflate(layout, null);

        ViewGroup expandableLayout = content.findViewById(R.id.item_comment_expandable_layout);
        if (expandableLayout != null) {
            // Empties the row's expandable section before binding, so it starts with no child
            // views.
            expandableLayout.removeAllViews();
        }

        CommentViewHolder holder = new CommentViewHolder(content, null, false);
        holder.bind(comment, GlideUtils.getRequestManagerForView(this));

        // Update arrows visibility. Up arrow only for replies, close button otherwise
        upButton.setVisibility(comment.isReplyToComment() ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(comment.isReplyToComment() ? View.GONE : View.VISIBLE);
        // In single-comment mode the down button is hidden whatever the comment is.
        downButton.setVisibility(View.GONE);

        // Only one comment is shown at a time: earlier rows are removed before the new one is
        // added.
        commentHolder.removeAllViews();
        commentHolder.addView(content);
    }

    public void showComments(List<ContributionModel> contributions, List<Integer> positions) {
        commentHolder.removeAllViews();

        // Rows are added in list order, and non-comment entries are skipped without a placeholder,
        // so the nth row need not match contributions.get(n).
        for (int i = 0; i < contributions.size(); i++) {
            ContributionModel contributionModel = contributions.get(i);
            if (!(contributionModel instanceof CommentModel)) continue;
            CommentModel comment = (CommentModel) contributionModel;
            comment.setHighlighted(false);

            // Inflate comment
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Returns from the whole method, not just this iteration, so rows already added stay
            // and the buttons and padding below are left unchanged.
            if (inflater == null) return;

            int layout = (SettingsUtils.getInstance().isCommentsShowAvatar()) ? R.layout.row_comment_content_avatar : R.layout.row_comment_content;
            View content = inflater.inflate(layout, null);

            ViewGroup expandableLayout = content.findViewById(R.id.item_comment_expandable_layout);
            if (expandableLayout != null) {
                expandableLayout.removeAllViews();
            }

            CommentViewHolder holder = new CommentViewHolder(content, null, false);
            holder.bind(comment, GlideUtils.getRequestManagerForView(this));

            commentHolder.addView(content);
        }

        // Hide navigation buttons
        buttons.setVisibility(GONE);
        // The padding is zeroed along with hiding the buttons, and showComment does not restore
        // either one later.
        scrollView.setPadding(0, 0, 0, 0);
    }

    public void setNavigationListener(NavigationListener listener) {
        this.listener = listener;
    }

    public interface NavigationListener {
        void onUpClick(CommentModel comment, int position);

        void onDownClick(CommentModel comment, int position);

        void onCloseClick();
    }

}
