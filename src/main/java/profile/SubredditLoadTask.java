/*
 * Fetches the subreddits that RedditSession.getSubredditsByUser returns for a username, on a
 * background thread, and passes the list or the caught exception to a SubredditCallback on the UI
 * thread. UserListPresenter uses it for subscribed subreddits. Nothing is reported once the task
 * is cancelled, and params[0] must hold the username.
 */
package profile;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.List;

import api.RedditSession;

public class SubredditLoadTask extends AsyncTask<String, Void, List<SubredditModel>> {

    private SubredditCallback callback;
    Exception error;

    public SubredditLoadTask(SubredditCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<SubredditModel> doInBackground(String... params) {
        List<SubredditModel> subreddits = null;
        try {

            subreddits = RedditSession.getInstance().getSubredditsByUser(params[0]);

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

    public interface SubredditCallback {
        void onLoaded(List<SubredditModel> subreddits);

        void onError(Exception e);
    }
}
