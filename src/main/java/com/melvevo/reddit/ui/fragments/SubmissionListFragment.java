/*
 * Supplies mini-card settings to AbstractSubmissionListFragment: a handedness-dependent card
 * layout, no item decoration, the MiniCards layout mode, and thumbnails and flairs shown without
 * scores.
 */
package com.melvevo.reddit.ui.fragments;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.LayoutMode;

import app.preferences.SettingsUtils;

/**
 * Small card rows (view mode 4).
 */
public class SubmissionListFragment extends AbstractSubmissionListFragment {
    @Override
    protected int getLayoutResId() {
        // The left-handed setting picks the mirrored card row and is read again on each call.
        return SettingsUtils.getInstance().isLeftHanded() ? R.layout.row_submission_minimal_cardview_left : R.layout.row_submission_minimal_cardview;
    }

    @Override
    protected boolean usesItemDecoration() {
        return false;
    }

    @Override
    protected LayoutMode getActivityCallbacks() {
        return LayoutMode.MiniCards;
    }

    @Override
    protected boolean showsThumbnails() {
        return true;
    }

    @Override
    protected boolean showsScores() {
        return false;
    }

    @Override
    protected boolean showsFlairs() {
        return true;
    }
}
