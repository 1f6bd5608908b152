/*
 * Shows a header and a summary explaining why a submission was removed, chosen from its removed-by
 * category string. setState gates on isRemovalReason and then looks up both texts through two
 * parallel category-to-string mappers. An empty or unrecognised category hides the whole view
 * instead.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;
import com.melvevo.reddit.models.reddit.SubmissionModel;

public class StateSubmissionView extends FrameLayout {
    @BindView(R.id.state_header_text)
    TextView headerText;
    @BindView(R.id.state_summary_text)
    TextView summaryText;
    @BindView(R.id.container_layout)
    ViewGroup view;

    public StateSubmissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    @StringRes
    private int headerForReason(String category) {
        if ("reddit".equals(category)) {
            return R.string.removed_by_reddit_header;
        } else if ("moderator".equals(category)) {
            return R.string.removed_by_moderator_header;
        } else if ("anti_evil_ops".equals(category)) {
            return R.string.removed_by_anti_evil_ops_header;
        } else if ("author".equals(category)) {
            return R.string.removed_by_author_header;
        } else if ("deleted".equals(category)) {
            return R.string.removed_by_deleted_header;
        } else if ("copyright_takedown".equals(category)) {
            return R.string.removed_by_author_header;
        }
        return R.string.empty;
    }

    @StringRes
    private int summaryForReason(String category) {
        if ("reddit".equals(category)) {
            return R.string.removed_by_reddit_summary;
        } else if ("moderator".equals(category)) {
            return R.string.removed_by_moderator_summary;
        } else if ("anti_evil_ops".equals(category)) {
            return R.string.removed_by_anti_evil_ops_summary;
        } else if ("author".equals(category)) {
            return R.string.removed_by_author_summary;
        } else if ("deleted".equals(category)) {
            return R.string.removed_by_author_summary;
        } else if ("copyright_takedown".equals(category)) {
            return R.string.removed_by_author_summary;
        }
        return R.string.empty;
    }

    private void setupView() {
        inflate(getContext(), R.layout.view_state_submission, this);
        ButterKnife.bind(this);
    }

    /**
     * Must list the same categories as both mappers; a category accepted here but missing from
     * them would show empty texts.
     */
    private boolean isRemovalReason(String category) {
        return "reddit".equals(category) || "moderator".equals(category) || "anti_evil_ops".equals(category) || "author".equals(category) || "deleted".equals(category) || "copyright_takedown".equals(category);
    }

    public void setState(SubmissionModel submissionModel) {
        String category = submissionModel.getRemovedByCategory();
        // For example, "moderator" shows the moderator header and summary and makes the view
        // visible, while null or any other string hides it.
        if (!TextUtils.isEmpty(category) && isRemovalReason(category)) {
            headerText.setText(headerForReason(category));
            summaryText.setText(summaryForReason(category));
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
