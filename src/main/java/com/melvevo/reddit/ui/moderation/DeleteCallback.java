/*
 * Receives the result of the delete request started by DeleteConfirmListener. On failure it shows
 * the error message on that listener's fragment, and on success it removes that listener's
 * submission from the fragment's list.
 */
package com.melvevo.reddit.ui.moderation;

import app.async.ContributionTask;
import app.util.RedditUtils;

class DeleteCallback implements ContributionTask.ContributionCallback {

    final DeleteConfirmListener confirmListener;

    DeleteCallback(DeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onError(Exception exception) {
        confirmListener.fragment.showError(RedditUtils.errorMessage(exception));
    }

    @Override
    public void onSuccess() {
        confirmListener.fragment.removeContribution(confirmListener.submission);
    }
}
