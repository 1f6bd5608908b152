/*
 * The hide request runs in doInBackground, which returns any exception instead of throwing it;
 * onPostExecute then calls exactly one callback method on the main thread.
 */
package submissions;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.SubmissionModel;

import api.RedditSession;

/** Hides (true) or unhides a post on the site, off the main thread. */
public class CommentLoadTask extends AsyncTask<Void, Void, Exception> {

    /**
     * Receives the outcome; the callback given to the constructor must not be null.
     */
    public interface LoadCallback {
        void onSuccess();

        void onError(Exception e);
    }

    private final SubmissionModel submission;
    private final boolean hide;
    private final LoadCallback callback;

    public CommentLoadTask(SubmissionModel submission, boolean hide, LoadCallback callback) {
        this.submission = submission;
        this.hide = hide;
        this.callback = callback;
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        try {
            RedditSession.getInstance().hideSubmission(submission, hide);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception e) {
        // A null result means the call returned normally.
        if (e != null) callback.onError(e);
        else callback.onSuccess();
    }
}
