package com.melvevo.reddit.ui.profile;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import app.async.ContributionTaskRunner;

import m1.b_2;
import m1.f_2;

/**
 * Confirm action for deleting a submission. It only starts the task; DeleteResultCallback updates
 * the list.
 */
class DeleteConfirmListener implements f_2.l_2 {
    final UserContributionListFragment fragment;
    final SubmissionModel submission;

    DeleteConfirmListener(final UserContributionListFragment fragment, final SubmissionModel submission) {
        this.fragment = fragment;
        this.submission = submission;
    }

    @Override
    public void a(f_2 dialog, b_2 which) {
        ContributionTaskRunner.start(submission, new DeleteResultCallback(this));
    }
}
