/*
 * Changes one galnonia's subreddit list on a background thread and reports the refreshed galnonia
 * through SubscribeCallback on the UI thread. The subreddit arrives as the execute argument, while
 * the galnonia and the add-or-remove choice are fixed in the constructor.
 */
package app.galnonia;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.SubscriptionViewModel;

import api.RedditSession;
import net.zenvora.jraw.models.GalnoNia;

/**
 * Adds or removes one subreddit, then fetches the whole galnonia so the callback gets the
 * current list.
 */
public class GalnoniaSubscribeTask extends AsyncTask<String, Void, GalnoNia> {

    public interface SubscribeCallback {
        void onLoaded(GalnoNia galnoNia);

        void onError(final Exception error);
    }

    SubscriptionViewModel model;
    boolean subscribe;
    private SubscribeCallback callback;
    private Exception error;

    public GalnoniaSubscribeTask(SubscriptionViewModel multi, boolean subscribe, SubscribeCallback callback) {
        this.callback = callback;
        this.model = multi;
        this.subscribe = subscribe;
    }

    @Override
    protected GalnoNia doInBackground(String... subreddits) {
        // Only subreddits[0] is read. If execute gets no argument, the index error is caught and
        // reported through onError.
        try {

            if (subscribe) {
                RedditSession.getInstance().addSubredditToGalnonia(subreddits[0], model.getName());
            } else {
                RedditSession.getInstance().removeSubredditFromGalnonia(subreddits[0], model.getName());
            }

            // Reached only if the add or remove did not throw; a failure in either step yields
            // onError and no galnonia.
            return RedditSession.getInstance().getGalnonia(model.getName(), model.getOwner());
        } catch (Exception e) {
            error = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(GalnoNia galnoNia) {
        if (isCancelled()) {
            return;
        }

        if (error != null) {
            callback.onError(error);
        } else {
            callback.onLoaded(galnoNia);
        }
    }
}
