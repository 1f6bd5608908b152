/*
 * Configures SubmissionGridFragment with the large preview row for every position, item_offset
 * spacing with decoration, the Previews layout mode and the column count from grid_span_count.
 */
package com.melvevo.reddit.ui.fragments;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.LayoutMode;

/**
 * One large preview per row (view mode 6).
 */
public class PreviewSubmissionFragment extends SubmissionGridFragment {
    @Override
    protected boolean shouldAddDecoration() {
        return true;
    }

    @Override
    protected int getSpacing() {
        return R.dimen.item_offset;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.row_submission_preview;
    }

    @Override
    protected int getViewType(int position) {
        // Every position shares view type 0, so a single row layout serves the whole list.
        return 0;
    }

    @Override
    protected LayoutMode getSubmissionActions() {
        return LayoutMode.Previews;
    }

    @Override
    protected int getColumnsResource() {
        return R.integer.grid_span_count;
    }
}
