/*
 * Background task that sets or clears the sticky state of one submission through the shared
 * session, reporting the outcome to the ContributionTask callback.
 */
package app.task;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import net.zenvora.jraw.ApiException;

import api.RedditSession;

public class SubmissionStateTask extends ContributionTask {
    private SubmissionModel submission;

    private boolean flag;

    public SubmissionStateTask(SubmissionModel submission, boolean flag, ContributionCallback callback) {
        super(callback);
        this.submission = submission;
        this.flag = flag;
    }

    @Override
    public void execute() throws ApiException {
        RedditSession.getInstance().setSubmissionSticky(this.submission, this.flag);
    }
}
