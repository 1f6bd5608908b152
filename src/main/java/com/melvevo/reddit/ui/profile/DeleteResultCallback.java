/*
 * Turns the outcome of the task that DeleteConfirmListener starts into list changes: success
 * removes that listener's submission from the fragment, and failure shows the error message as a
 * toast.
 */
package com.melvevo.reddit.ui.profile;

import app.async.ContributionTask;

import app.util.RedditUtils;

class DeleteResultCallback implements ContributionTask.ContributionCallback {
    final DeleteConfirmListener listener;

    DeleteResultCallback(final DeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        listener.fragment.removeContribution(listener.submission);
    }

    @Override
    public void onError(Exception e) {
        listener.fragment.showToast(RedditUtils.errorMessage(e));
    }
}
