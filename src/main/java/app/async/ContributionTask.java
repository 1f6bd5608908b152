/*
 * Deletes one contribution through the session on a background thread and tells a callback whether
 * it worked. The model arrives as the first execute argument, so callers must pass at least one.
 */
package app.async;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.ContributionModel;

import api.RedditSession;

public class ContributionTask extends AsyncTask<ContributionModel, Void, Void> {

    ContributionCallback callback;
    Exception error;

    public ContributionTask(ContributionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(ContributionModel... m) {
        try {
            // Only m[0] is used; any extra models passed to execute are ignored.
            RedditSession.getInstance().deleteContribution(m[0]);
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

        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess();
        }
    }

    public interface ContributionCallback {
        void onSuccess();

        void onError(Exception e);
    }
}
