/*
 * Supplies dense-row settings to AbstractSubmissionListFragment: a handedness-dependent row
 * layout, item decoration, the Dense layout mode, and thumbnails, scores and flairs all shown.
 */
package com.melvevo.reddit.ui.fragments;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.LayoutMode;

import app.preferences.SettingsUtils;

/**
 * Dense rows (view mode 5) with expandable details.
 */
public class DenseSubmissionFragment extends AbstractSubmissionListFragment {
    @Override
    protected int getLayoutResId() {
        // A left-handed setting selects the mirrored dense row; the setting is read on every call.
        return SettingsUtils.getInstance().isLeftHanded() ? R.layout.row_submission_dense_left : R.layout.row_submission_dense;
    }

    @Override
    protected boolean usesItemDecoration() {
        return true;
    }

    @Override
    protected LayoutMode getActivityCallbacks() {
        return LayoutMode.Dense;
    }

    @Override
    protected boolean showsThumbnails() {
        return true;
    }

    @Override
    protected boolean showsScores() {
        return true;
    }

    @Override
    protected boolean showsFlairs() {
        return true;
    }
}
