/*
 * Runs the spoiler call on the background thread of an AsyncTask and reports to a callback on
 * completion. SubmissionResetTaskRunner creates and executes it.
 */
package app.async;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import api.RedditSession;

/**
 * Calls setSubmissionSpoiler on submission with flag. The outcome is only success or the caught
 * exception.
 */
public class SubmissionResetTask extends AsyncTask<ContributionModel, Void, Void> {
    SubmissionResetCallback callback;
    Exception error;
    SubmissionModel submission;
    boolean flag;

    public SubmissionResetTask(SubmissionModel submission, boolean flag, SubmissionResetCallback callback) {
        this.submission = submission;
        this.flag = flag;
        this.callback = callback;
    }

    /**
     * The ContributionModel varargs are not read; submission and flag are fixed in the
     * constructor.
     */
    @Override
    protected Void doInBackground(ContributionModel... m) {
        try {
            RedditSession.getInstance().setSubmissionSpoiler(submission, flag);
        } catch (Exception e) {
            error = e;
        }

        // Nothing to return
        return null;

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Cancellation silences the task, so neither onSuccess nor onError is called.
        if (isCancelled()) {
            return;
        }

        // callback must be non-null, since it is called without a check.
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess();
        }
    }

    public interface SubmissionResetCallback {
        void onSuccess();

        void onError(Exception e);
    }
}
