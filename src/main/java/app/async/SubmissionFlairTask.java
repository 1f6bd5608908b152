/*
 * Plugs a submission target into FlairUpdateTask. applyFlair sends the submission, with the
 * inherited flair and text, to setSubmissionFlair, and the base class handles errors and the
 * reported text.
 */
package app.async;

import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import api.RedditSession;
import net.zenvora.jraw.ApiException;

public class SubmissionFlairTask extends FlairUpdateTask {
    private SubmissionModel submission;

    public SubmissionFlairTask(SubmissionModel submission, FlairModel flair, String text, FlairUpdateTask.FlairUpdateCallback callback) {
        super(flair, text, callback);
        this.submission = submission;
    }

    @Override
    protected void applyFlair() throws ApiException {
        RedditSession.getInstance().setSubmissionFlair(submission, flair, text);
    }
}
