package com.melvevo.reddit.ui.moderation;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import app.async.ContributionTaskRunner;

import m1.b_2;
import m1.f_2;

/**
 * When a runs, deletion of the submission starts. The fragment and the submission are kept for
 * DeleteCallback.
 */
class DeleteConfirmListener implements f_2.l_2 {

    final ModerationListFragment fragment;
    final SubmissionModel submission;

    DeleteConfirmListener(ModerationListFragment fragment, SubmissionModel submission) {
        this.fragment = fragment;
        this.submission = submission;
    }

    @Override
    public void a(f_2 dialog, b_2 which) {
        ContributionTaskRunner.start(submission, new DeleteCallback(this));
    }
}
