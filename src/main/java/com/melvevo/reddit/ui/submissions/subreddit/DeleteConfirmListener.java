/*
 * Handles the positive button of the delete dialog that SubredditBaseActivity.confirmDelete
 * builds. It keeps the activity, submission and list position so that a click can start the
 * contribution task for the submission with a DeleteCallback, which reads these same fields back.
 */
package com.melvevo.reddit.ui.submissions.subreddit;

import androidx.annotation.NonNull;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.async.ContributionTaskRunner;

class DeleteConfirmListener implements MaterialDialog.SingleButtonCallback {
    final SubredditBaseActivity activity;
    final SubmissionModel submission;
    final int position;

    DeleteConfirmListener(final SubredditBaseActivity a, final SubmissionModel s, final int p) {
        activity = a;
        submission = s;
        position = p;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        ContributionTaskRunner.start(submission, new DeleteCallback(this));
    }
}
