/*
 * Starts a SubmissionFlagTask and passes complete as the flag that setSubmissionNsfw receives.
 */
package app.async;

import com.melvevo.reddit.models.reddit.SubmissionModel;

public class SubmissionFlagTaskRunner {
    public static void start(SubmissionModel submission, boolean complete, SubmissionFlagTask.SubmissionFlagCallback callback) {
        new SubmissionFlagTask(submission, complete, callback).execute();
    }
}
