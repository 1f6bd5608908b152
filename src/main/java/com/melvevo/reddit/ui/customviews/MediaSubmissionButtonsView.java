package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;
import com.melvevo.reddit.ui.activities.LayoutMode;
import com.melvevo.reddit.ui.adapters.SubmissionViewHolder;

import api.GlideUtils;
import app.ui.callbacks.SubmissionActionListener;

/**
 * A class to show the submission header buttons on top of a media submission
 */
public class MediaSubmissionButtonsView extends FrameLayout {

    public MediaSubmissionButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
    }


    /**
     * In list mode only the overflow button is shown. Grid mode binds a full SubmissionViewHolder
     * on this view.
     */
    public void bindSubmission(final SubmissionModel model, final SubmissionActionListener actionListener, boolean grid, @Nullable OnClickListener onOverflowClickListener) {

        View.inflate(getContext(), R.layout.view_media_submission_buttons, this);

        // The layout is already inflated, so the editor preview shows it without binding data.
        if (isInEditMode()) {
            return;
        }

        // Set the toolbar buttons for a List view
        if (!grid) {
            // Hide the submission buttons container
            View buttonsView = findViewById(R.id.submission_header_buttons);
            buttonsView.setVisibility(GONE);

            // Show the overflow
            ImageButton overflow = findViewById(R.id.media_overflow);
            overflow.setVisibility(VISIBLE);
            overflow.setOnClickListener(onOverflowClickListener);

            setVisibility(VISIBLE);

            return;
        }

        // Else, init as a compatible Submission view

        // Create a container view holder for a Grid view
        SubmissionViewHolder submissionViewHolder = new SubmissionViewHolder(this, actionListener, LayoutMode.Grid);
        submissionViewHolder.bind(model, false, false, false, GlideUtils.getRequestManagerForView(this));

        // Runs after bind, so any listeners bind left on this view are cleared.
        setOnLongClickListener(null);
        setOnClickListener(null);

        // Overflow click
        findViewById(R.id.submission_media_overflow).setOnClickListener(onOverflowClickListener);

        // Comment count button
        findViewById(R.id.submission_header_comment_count).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no action listener, taps on this button do nothing.
                if (actionListener != null) {
                    actionListener.sharePost(model);
                }
            }
        });


        setVisibility(VISIBLE);
    }
}
