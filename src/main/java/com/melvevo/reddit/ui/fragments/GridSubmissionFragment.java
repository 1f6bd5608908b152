/*
 * Configures SubmissionGridFragment with one row layout for every position, item_offset spacing
 * with decoration, the Grid layout mode and a column count from the grid_span_count resource.
 */
package com.melvevo.reddit.ui.fragments;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.LayoutMode;

/**
 * Staggered grid of previews (view mode 2).
 */
public class GridSubmissionFragment extends SubmissionGridFragment {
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
        return R.layout.row_submission_grid;
    }

    @Override
    protected int getViewType(int position) {
        // There is only one view type, so getLayoutRes never branches on its argument.
        return 0;
    }

    @Override
    protected LayoutMode getSubmissionActions() {
        return LayoutMode.Grid;
    }

    @Override
    protected int getColumnsResource() {
        return R.integer.grid_span_count;
    }
}
