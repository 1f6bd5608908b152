/*
 * Fetches a subreddit listing from RedditSession.getSubredditListing for its single string
 * argument, off the UI thread, and returns the list or the caught exception to a
 * SubredditsCallback on the UI thread. UserListPresenter uses it for popular subreddits.
 * Cancellation suppresses both callbacks, and exceptions thrown by the call are caught rather than
 * propagated.
 */
package profile;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.List;

import api.RedditSession;

public class SubredditsLoadTask extends AsyncTask<String, Void, List<SubredditModel>> {

    private SubredditsCallback callback;
    Exception error;

    public SubredditsLoadTask(SubredditsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<SubredditModel> doInBackground(String... params) {
        List<SubredditModel> subreddits = null;
        try {

            subreddits = RedditSession.getInstance().getSubredditListing(params[0]);

        } catch (Exception e) {
            error = e;
        }
        return subreddits;
    }

    @Override
    protected void onPostExecute(List<SubredditModel> result) {
        if (isCancelled()) {
            return;
        }

        if (error != null) {
            callback.onError(error);
        } else {
            callback.onLoaded(result);
        }
    }

    public interface SubredditsCallback {
        void onLoaded(List<SubredditModel> subreddits);

        void onError(Exception e);
    }
}
