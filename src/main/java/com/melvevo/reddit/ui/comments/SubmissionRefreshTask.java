/*
 * Re-fetches a submission by id in the background and hands the listener either the new model or
 * the error on the main thread. In CommentsLoader this task is only ever cancelled.
 */
package com.melvevo.reddit.ui.comments;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import api.RedditSession;

public class SubmissionRefreshTask extends AsyncTask<Void, Void, SubmissionModel> {

    private SubmissionRefreshListener listener;
    private Exception error;
    private SubmissionModel submission;


    public SubmissionRefreshTask(SubmissionModel submission, SubmissionRefreshListener listener) {
        this.submission = submission;
        this.listener = listener;

    }

    @Override
    protected SubmissionModel doInBackground(Void... voids) {
        try {
            // submission must be non-null; a null one throws here and is reported through onError
            // like any fetch failure.
            return RedditSession.getInstance().getSubmission(submission.getId());
        } catch (Exception e) {
            this.error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(SubmissionModel newSubmission) {
        super.onPostExecute(newSubmission);

        // Not cancelled
        if (isCancelled()) return;

        // Only error decides the branch, so a null result with no error still reaches onRefreshed.
        if (error != null) {
            listener.onError(error);
        }
        else {
            // pass the new one
            listener.onRefreshed(newSubmission);
        }
    }

    public interface SubmissionRefreshListener {
        void onError(Exception exception);
        void onRefreshed(SubmissionModel submission);
    }
}
