package app.async;

import com.melvevo.reddit.models.reddit.SubmissionModel;

public class SubmissionResetTaskRunner {
    /**
     * complete becomes the task's flag, which is passed to setSubmissionSpoiler.
     */
    public static void start(SubmissionModel submission, boolean complete, SubmissionResetTask.SubmissionResetCallback callback) {
        new SubmissionResetTask(submission, complete, callback).execute();
    }
}
