/*
 * Starts paged submission loads and votes as background tasks. Only the latest page task is kept,
 * so cancelLoad stops that one; vote tasks are not tracked and cannot be cancelled here.
 */
package app.galnonia;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import net.zenvora.jraw.paginators.Paginator;

import submissions.CommentLoadTask;
import submissions.SubmissionPageTask;
import app.async.PaginatedListTask;

public class SubmissionLoader {

    SubmissionPageTask task;

    public void cancelLoad() {
        if (task != null) {
            task.cancel(true);
        }
    }

    public void loadSubmissions(Paginator paginator, PaginatedListTask.PaginatedListCallback<SubmissionModel> callback) {
        // Replaces the tracked task without cancelling the previous one.
        task = new SubmissionPageTask(paginator, callback);

        task.execute();
    }

    public void voteSubmission(SubmissionModel m, boolean up, CommentLoadTask.LoadCallback callback) {
        new CommentLoadTask(m, up, callback).execute();
    }
}
