/*
 * Shows a crossposted submission inside this frame. The frame inflates a layout into itself and
 * runs a SubmissionViewHolder over that layout's container. setSubmission depends on the container
 * field, which is only filled by the bind in initView. Each call to setSubmission builds a fresh
 * holder and replaces the click listener.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import api.GlideUtils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.ActivityNavigator;
import com.melvevo.reddit.ui.activities.LayoutMode;
import com.melvevo.reddit.ui.adapters.SubmissionViewHolder;

public class CrosspostSubmissionView extends FrameLayout {

    /**
     * Container inside the inflated layout: the holder binds the submission into it, and it
     * receives the click listener.
     */
    @BindView(R.id.container_layout) ViewGroup view;

    SubmissionModel submission;

    public CrosspostSubmissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_crosspost_submission, this);
        ButterKnife.bind(this);
    }

    public void setSubmission(final SubmissionModel submission) {
        this.submission = submission;

        SubmissionViewHolder viewHolder = new SubmissionViewHolder(view, null, LayoutMode.Dense);
        viewHolder.setSubredditFeed(true);

        // Clears the sticky flag on the model before it is bound, so the crosspost is shown
        // without it.
        submission.setStickyFlagged(false);

        viewHolder.bind(submission, true, false, false, GlideUtils.getRequestManagerForView(this));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This checks the method's final parameter captured by the listener, not the
                // submission field.
                if (submission != null) {
                    ActivityNavigator.openCommentsInContext(getContext(), submission);
                }
            }
        });
    }

}
