/*
 * Fetches the names on a subreddit's user list of the given type on a background thread and hands
 * them to a callback on the main thread; the sidebar asks for "moderators".
 */
package app.subreddit;

import android.os.AsyncTask;

import java.util.List;

import api.RedditSession;

public class ModeratorsFetchTask extends AsyncTask<Void, Void, List<String>> {
    private final ModeratorsCallback listener;
    private Exception error;
    private String listType;
    private String subreddit;

    public ModeratorsFetchTask(String subreddit, String listType, ModeratorsCallback listener) {
        this.listener = listener;
        this.listType = listType;
        this.subreddit = subreddit;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        try {
            return RedditSession.getInstance().getUserRecordNames(subreddit, listType);
        } catch (Exception e) {
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<String> moderators) {
        // A cancelled task reports nothing and an exception goes to onFailure. A null list without
        // an exception is dropped silently, so the listener may receive no call at all.
        if (isCancelled()) {
            return;
        }

        if (error != null) {
            listener.onFailure(error);
            return;
        }

        if (moderators == null) {
            return;
        }
        listener.onSuccess(moderators);
    }

    public interface ModeratorsCallback {
        void onFailure(Exception e);

        void onSuccess(List<String> moderators);
    }
}
