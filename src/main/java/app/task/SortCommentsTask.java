/*
 * Background task that sets the suggested comment sort of one submission through the shared
 * session. Success or the thrown exception is reported through the ContributionTask callback on
 * the main thread.
 */
package app.task;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.models.CommentSort;

import api.RedditSession;

public class SortCommentsTask extends ContributionTask {
    private SubmissionModel submission;

    private CommentSort sort;

    public SortCommentsTask(SubmissionModel submission, CommentSort sort, ContributionCallback callback) {
        super(callback);
        this.submission = submission;
        this.sort = sort;
    }

    @Override
    public void execute() throws ApiException {
        RedditSession.getInstance().setSuggestedSort(this.submission, this.sort);
    }
}
