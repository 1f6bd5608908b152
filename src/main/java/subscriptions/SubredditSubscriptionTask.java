/*
 * Runs setSubscribed for the subreddit's display name in the background and carries any exception
 * as the task result; onPostExecute then calls onError or onSuccess on the main thread.
 */
package subscriptions;

import android.os.AsyncTask;

import api.RedditSession;
import com.melvevo.reddit.models.reddit.SubredditModel;

/** Subscribes to or leaves a subreddit on the site, off the main thread. */
public class SubredditSubscriptionTask extends AsyncTask<Void, Void, Exception> {

    public interface SubscriptionCallback {
        /**
         * Receives the same model object the task was constructed with.
         */
        void onSuccess(SubredditModel subreddit);

        void onError(Exception e);
    }

    private final SubredditModel subreddit;
    /**
     * true subscribes, false leaves.
     */
    private final boolean subscribe;
    private final SubscriptionCallback callback;

    public SubredditSubscriptionTask(SubredditModel subreddit, boolean subscribe, SubscriptionCallback callback) {
        this.subreddit = subreddit;
        this.subscribe = subscribe;
        this.callback = callback;
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        try {
            // The site is addressed by display name only; other fields of the model are not sent.
            RedditSession.getInstance().accountManager.setSubscribed(subreddit.getDisplayName(), subscribe);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception e) {
        if (e != null) callback.onError(e);
        else callback.onSuccess(subreddit);
    }
}
