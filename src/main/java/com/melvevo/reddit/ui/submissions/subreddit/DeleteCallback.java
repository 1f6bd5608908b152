/*
 * Reports the result of the delete task started by DeleteConfirmListener. A failure shows the
 * error text on that listener's activity. On success, the activity's current feed fragment, if
 * there is one, is told that the submission at the stored position changed.
 */
package com.melvevo.reddit.ui.submissions.subreddit;

import com.melvevo.reddit.ui.fragments.BaseSubmissionFragment;

import app.util.RedditUtils;

import app.async.ContributionTask;

class DeleteCallback implements ContributionTask.ContributionCallback {
    final DeleteConfirmListener listener;

    DeleteCallback(DeleteConfirmListener l) {
        listener = l;
    }

    @Override
    public void onError(Exception exception) {
        listener.activity.showErrorMessage(RedditUtils.errorMessage(exception));
    }

    @Override
    public void onSuccess() {
        BaseSubmissionFragment h = listener.activity.currentFragment;
        if (h != null) {
            h.onSubmissionUpdated(listener.submission, listener.position);
        }
    }
}
