/*
 * Supplies compact-row settings to AbstractSubmissionListFragment: the row layout, chosen by
 * handedness, item decoration on, the Compact layout mode, and thumbnails, scores and flairs all
 * shown.
 */
package com.melvevo.reddit.ui.fragments;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.activities.LayoutMode;

import app.preferences.SettingsUtils;

/**
 * Compact rows (view mode 1): thumbnail, title and score on one line.
 */
public class CompactSubmissionFragment extends AbstractSubmissionListFragment {
    @Override
    protected int getLayoutResId() {
        // The mirrored layout is used when the user setting is left-handed; the setting is read
        // again on every call.
        return SettingsUtils.getInstance().isLeftHanded() ? R.layout.row_submission_compact_left : R.layout.row_submission_compact;
    }

    @Override
    protected boolean usesItemDecoration() {
        return true;
    }

    @Override
    protected LayoutMode getActivityCallbacks() {
        return LayoutMode.Compact;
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
