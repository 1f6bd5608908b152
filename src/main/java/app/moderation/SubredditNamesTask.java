/*
 * AsyncTask that fetches the moderated subreddit names from RedditSession in the background and
 * reports them on the main thread. Any exception is stored in a field and null is returned.
 * onPostExecute then delivers nothing if cancelled, onError if an exception was stored, nothing
 * for a null list, and onLoaded otherwise.
 */
package app.moderation;

import android.os.AsyncTask;

import java.util.List;

import api.RedditSession;

public class SubredditNamesTask extends AsyncTask<Void, Void, List<String>> {

    /**
     * Called without a null check, so it must be non-null.
     */
    private final LoadCallback listener;

    private Exception error;

    public interface LoadCallback {

        void onLoaded(List<String> named);

        void onError(Exception error);
    }

    public SubredditNamesTask(LoadCallback listener) {
        this.listener = listener;
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        try {
            return RedditSession.getInstance().getModeratedSubreddits();
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<String> names) {
        if (isCancelled()) {
            return;
        }

        if (error != null) {
            listener.onError(error);
            return;
        }

        if (names == null) {
            return;
        }

        listener.onLoaded(names);
    }
}
