/*
 * Handles the confirm button of the delete dialog that reportPostAt opens: it starts
 * ContributionTaskRunner on the stored submission with a DeleteResultCallback, so a later result
 * still reaches this fragment and submission.
 */
package com.melvevo.reddit.ui.profile;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import app.async.ContributionTaskRunner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DeleteConfirmListener implements MaterialDialog.SingleButtonCallback {
    /**
     * Package-private so that DeleteResultCallback can read both fields when the task finishes.
     */
    final UserContributionListFragment fragment;
    final SubmissionModel submission;

    DeleteConfirmListener(final UserContributionListFragment fragment, final SubmissionModel submission) {
        this.fragment = fragment;
        this.submission = submission;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        ContributionTaskRunner.start(submission, new DeleteResultCallback(this));
    }
}
