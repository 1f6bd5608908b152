package com.melvevo.reddit.ui.submissions.subreddit;

import androidx.annotation.NonNull;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import m1.b_2;
import m1.f_2;

import app.async.ContributionTaskRunner;

/**
 * Delete confirmation action. It keeps the activity, submission and list position so
 * DeleteCallback can update the same row after the task finishes.
 */
class DeleteConfirmListener implements f_2.l_2 {
    final SubredditBaseActivity activity;
    final SubmissionModel submission;
    final int position;

    DeleteConfirmListener(final SubredditBaseActivity a, final SubmissionModel s, final int p) {
        activity = a;
        submission = s;
        position = p;
    }

    @Override
    public void a(@NonNull f_2 dialog, @NonNull b_2 which) {
        ContributionTaskRunner.start(submission, new DeleteCallback(this));
    }
}
