/*
 * Submission row for moderation lists that adds a reports view to the shared submission layout.
 * The constructor lets the base class set up the row, gives the reports view the default
 * background and removes the buttons container's background. bind runs the base binding first and
 * then fills the reports view from the same model.
 */
package com.melvevo.reddit.ui.adapters;

import android.view.View;

import butterknife.BindView;

import com.bumptech.glide.RequestManager;
import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.PublicContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.LayoutMode;
import com.melvevo.reddit.ui.customviews.ReportsView;

import app.util.RedditUtils;

import app.ui.callbacks.SubmissionActionListener;

public class ModerationSubmissionViewHolder extends SubmissionViewHolder {
    // Mod
    @BindView(R.id.row_contribution_reports)
    ReportsView reportsView;

    public ModerationSubmissionViewHolder(View itemView, SubmissionActionListener listener, LayoutMode layoutMode) {
        super(itemView, listener, layoutMode);
        applyDefaultBackground(itemView);
    }

    /**
     * Both views are optional in the layout, so each one is checked for null before it is styled.
     */
    private void applyDefaultBackground(View itemView) {
        if (reportsView != null) {
            RedditUtils.applyDefaultBackground(itemView.getContext(), reportsView);
        }
        if (buttonsContainer != null) {
            buttonsContainer.setBackground(null);
        }
    }

    private void setReportsModel(PublicContributionModel contributionModel) {
        if (reportsView != null) {
            reportsView.setReports(contributionModel);
        }
    }

    /**
     * The body is empty, so a request from the base class to change the expanded state has no
     * effect on this row.
     */
    @Override
    protected void setExpanded(boolean expanded) {
    }

    /**
     * Also left empty, so this row keeps its layout when the base class asks for a collapse.
     */
    @Override
    protected void collapseIfNeeded() {

    }

    @Override
    public void bind(SubmissionModel model, boolean collapsed, boolean hide_button, boolean thumbnail, RequestManager requestManager) {
        super.bind(model, collapsed, hide_button, thumbnail, requestManager);
        setReportsModel(model);
    }
}
