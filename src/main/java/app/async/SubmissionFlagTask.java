/*
 * Passes a submission and a boolean flag to the session's setSubmissionNsfw in the background and
 * reports success or the caught exception to a callback. Both the submission and the flag are
 * fixed in the constructor.
 */
package app.async;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.ContributionModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;

import api.RedditSession;

public class SubmissionFlagTask extends AsyncTask<ContributionModel, Void, Void> {
    SubmissionFlagCallback callback;
    Exception error;
    SubmissionModel submission;
    boolean flag;

    public SubmissionFlagTask(SubmissionModel submission, boolean flag, SubmissionFlagCallback callback) {
        this.submission = submission;
        this.flag = flag;
        this.callback = callback;
    }

    /**
     * The ContributionModel varargs are ignored; the runner calls execute with none.
     */
    @Override
    protected Void doInBackground(ContributionModel... m) {
        try {
            RedditSession.getInstance().setSubmissionNsfw(submission, flag);
        } catch (Exception e) {
            error = e;
        }

        // Nothing to return
        return null;

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (isCancelled()) {
            return;
        }

        // The absence of an error is the only success signal, because no result is kept from
        // setSubmissionNsfw.
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess();
        }
    }

    public interface SubmissionFlagCallback {
        void onSuccess();

        void onError(Exception e);
    }
}
