/*
 * Searches subreddits by query in the background and hands the resulting list, or the caught
 * exception, to a callback.
 */
package app.async;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.SubredditModel;

import java.util.ArrayList;

import api.RedditSession;

public class SubredditListTask extends AsyncTask<Void, Void, ArrayList<SubredditModel>> {
    SubredditListCallback callback;
    private Exception error;
    boolean includeAll;
    String query;

    public SubredditListTask(String query, boolean includeAll, SubredditListCallback callback) {
        this.callback = callback;
        this.includeAll = includeAll;
        this.query = query;
    }

    @Override
    protected ArrayList<SubredditModel> doInBackground(Void... voids) {
        try {
            // includeAll selects searchSubreddits(query, true, true); otherwise
            // searchSubredditsCustom(query, true) is used. The boolean arguments are fixed here,
            // so callers only choose between the two calls.
            if (includeAll) {
                return RedditSession.getInstance().searchSubreddits(query, true, true);
            } else {
                return RedditSession.getInstance().searchSubredditsCustom(query, true);
            }
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<SubredditModel> filteredSubreddits) {
        super.onPostExecute(filteredSubreddits);

        if (isCancelled()) {
            return;
        }

        if (error != null) {
            callback.onError(error);
        } else {
            // onSuccess receives whatever the search returned, including null if the search
            // returned null without throwing.
            callback.onSuccess(filteredSubreddits);
        }
    }

    public interface SubredditListCallback {
        void onSuccess(ArrayList<SubredditModel> filteredSubreddits);

        void onError(Exception e);
    }
}
