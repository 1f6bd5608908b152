/*
 * Loads trending subreddits on a background thread and hands them to a callback on the main
 * thread.
 */
package app.subreddit;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.ArrayList;

import api.RedditSession;

public class SubredditsFetchTask extends AsyncTask<Void, Void, ArrayList<SubredditModel>> {
    private SubredditsCallback listener;
    private Exception error;

    public SubredditsFetchTask(SubredditsCallback listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<SubredditModel> doInBackground(Void... params) {
        try {
            return RedditSession.getInstance().getTrendingSubreddits();
        } catch (Exception e) {
            error = e;
        }
        return null;
    }

    /**
     * Unlike the other fetch tasks here, a null result without an exception still reaches
     * onSuccess, so listeners must accept a null list. A cancelled task reports nothing.
     */
    @Override
    protected void onPostExecute(ArrayList<SubredditModel> subreddits) {
        if (isCancelled()) {
            return;
        }

        if (error != null) {
            listener.onFailure(error);
        } else {
            listener.onSuccess(subreddits);
        }
    }

    public interface SubredditsCallback {
        void onFailure(Exception e);

        void onSuccess(ArrayList<SubredditModel> subreddits);
    }
}
