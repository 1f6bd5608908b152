/*
 * Runs when the positive button of a delete confirmation dialog is pressed. It starts
 * ContributionTaskRunner on the stored submission and passes a DeleteCallback, which reads this
 * listener's fragment and submission once the request finishes.
 */
package com.melvevo.reddit.ui.moderation;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import app.async.ContributionTaskRunner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DeleteConfirmListener implements MaterialDialog.SingleButtonCallback {

    final ModerationListFragment fragment;
    final SubmissionModel submission;

    DeleteConfirmListener(ModerationListFragment fragment, SubmissionModel submission) {
        this.fragment = fragment;
        this.submission = submission;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // DeleteCallback reaches the fragment and submission fields through this reference, so
        // both must stay visible within the package.
        ContributionTaskRunner.start(submission, new DeleteCallback(this));
    }
}
