/*
 * Fetches listings off the main thread and reports them to a Callback2 on the main thread.
 * Failures are stored during doInBackground and become onError in onPostExecute; a cancelled task
 * calls neither method.
 */
package subscriptions;

import android.os.AsyncTask;

import api.RedditSession;
import app.config.RemoteConfigManager;
import com.melvevo.reddit.models.reddit.SubmissionListing;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsLoadTask extends AsyncTask<Void, Void, List<SubmissionListing>> {

    public interface Callback2 {
        void onSuccess(List<SubmissionListing> items);

        void onError(Exception e);
    }

    private Exception exception;

    private Callback2 callback;

    public SubscriptionsLoadTask(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    protected List<SubmissionListing> doInBackground(Void... voids) {
        try {
            // When this flag is false, no exception is stored and an empty list is returned, so
            // onSuccess receives an empty list.
            if (RemoteConfigManager.isTrendingToday()) {
                return RedditSession.getInstance().getGalnoniaList();
            }

        } catch (Exception e) {
            exception = e;
        }

        return new ArrayList<>();
    }

    @Override
    protected void onPostExecute(List<SubmissionListing> feed) {
        if (isCancelled()) {
            return;
        }

        if (exception == null) {
            callback.onSuccess(feed);
        } else {
            callback.onError(exception);
        }
    }

}
