/*
 * Passes a subreddit name and the subscribe flag to the session's setSubredditFlag in the
 * background and reports success or the caught exception to a callback.
 */
package app.async;

import android.os.AsyncTask;

import api.RedditSession;

public class SubredditSubscriptionTask extends AsyncTask<Void, Void, Void> {
    /**
     * Set only by doInBackground, when setSubredditFlag throws; unlike the other fields it is
     * package-visible.
     */
    Exception error;
    private SubredditSubscriptionCallback callback;
    private String subreddit;
    private boolean subscribe;

    public SubredditSubscriptionTask(String subreddit, boolean subscribe, SubredditSubscriptionCallback callback) {
        this.subreddit = subreddit;
        this.subscribe = subscribe;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            RedditSession.getInstance().setSubredditFlag(subreddit, subscribe);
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

        // Success means only that setSubredditFlag did not throw; no result comes back.
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess();
        }
    }

    public interface SubredditSubscriptionCallback {
        void onSuccess();

        void onError(Exception e);
    }
}
