/*
 * Comment row for moderation lists that adds a reports view to the regular comment holder and
 * keeps the comment content always expanded. bind runs the parent binding first and then shows the
 * comment's reports. The expand hooks are overridden so the layout opens on every apply and a
 * collapse request does nothing.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;

import butterknife.BindView;

import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.CommentModel;
import com.melvevo.reddit.models.reddit.PublicContributionModel;
import com.melvevo.reddit.ui.customviews.ReportsView;

import app.util.RedditUtils;

import app.ui.callbacks.CommentActionListener;
import app.ui.callbacks.CommentClickListener;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ModerationCommentViewHolder extends CommentViewHolder {
    @BindView(R.id.row_contribution_reports)
    ReportsView reportsView;

    public ModerationCommentViewHolder(View itemView, CommentActionListener commentActionListener, CommentClickListener commentClickListener) {
        super(itemView, commentActionListener, commentClickListener);
        if (reportsView != null) {
            // The default background is applied once here rather than on each bind.
            RedditUtils.applyDefaultBackground(itemView.getContext(), reportsView);
        }
    }

    private void bindReports(PublicContributionModel contributionModel) {
        if (reportsView != null) {
            reportsView.setReports(contributionModel);
        }
    }

    @Override
    protected void collapseIfExpanded() {
        // Does nothing for moderation comments
    }

    @Override
    protected void applyExpandState() {
        if (expandableLayout != null) {
            // The second argument turns off animation, so a rebound row appears expanded
            // immediately.
            expandableLayout.setExpanded(true, false);
        }
    }

    @Override
    public void bind(CommentModel commentModel, RequestManager requestManager) {
        super.bind(commentModel, requestManager);

        // Runs after the parent bind so the reports reflect the same comment just bound.
        bindReports(commentModel);
    }
}
