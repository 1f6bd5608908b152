/*
 * Keeps the latest comment-loading task so that a new load or cancelAll() can stop it before its
 * result reaches the listener. Only loadComments creates a task here; refreshTask is only ever
 * cancelled.
 */
package com.melvevo.reddit.ui.comments;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import net.zenvora.jraw.models.CommentSort;

// Holds the async task(s) to load comments
public class CommentsLoader {
    /**
     * Replaced on every loadComments call after the previous task is cancelled, so only the newest
     * task started here reports back.
     */
    SubmissionCommentsTask commentsTask;
    SubmissionRefreshTask refreshTask;

    /**
     * Each task checks isCancelled() in onPostExecute, so a task cancelled here never calls its
     * listener.
     */
    public void cancelAll() {
        if (commentsTask != null) {
            commentsTask.cancel(true);
        }

        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
    }

    public void loadComments(SubmissionModel submission, String submissionId, String subredditName, int commentLimit, boolean suggestSort, CommentSort sort, SubmissionCommentsTask.SubmissionCommentsListener listener) {
        if (commentsTask != null) {
            // Skips a task that is already cancelled, for example by cancelAll(); cancelling a
            // task that has finished has no effect.
            if (!commentsTask.isCancelled()) {
                commentsTask.cancel(true);
            }
        }

        commentsTask = new SubmissionCommentsTask(submission, submissionId, subredditName, commentLimit, suggestSort, sort, listener);
        commentsTask.execute();
    }
}
