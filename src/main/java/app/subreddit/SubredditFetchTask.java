/*
 * Loads a subreddit by name on a background thread and copies its icon, color and banner into the
 * locally stored record for the current user. It then returns the subreddit to a listener on the
 * main thread. Storage errors are logged and do not fail the fetch.
 */
package app.subreddit;

import android.os.AsyncTask;

import com.melvevo.reddit.models.reddit.SubredditModel;

import net.zenvora.jraw.models.Subreddit;

import api.RedditSession;
import logging.Logger;
import app.store.RedditDao;

public class SubredditFetchTask extends AsyncTask<String, Void, Subreddit> {
    private final SubredditFetchListener listener;
    private Exception error;

    public SubredditFetchTask(final SubredditFetchListener listener) {
        this.listener = listener;
    }

    @Override
    protected Subreddit doInBackground(final String... args) {
        try {
            final Subreddit subreddit = RedditSession.getInstance().getSubreddit(args[0]);
            saveStyle(subreddit);
            return subreddit;
        } catch (Exception e) {
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Subreddit subreddit) {
        if (isCancelled()) {
            return;
        }

        if (error != null) {
            listener.onFailure(error);
            return;
        }

        if (subreddit == null) {
            return;
        }
        listener.onSuccess(subreddit);
    }

    /**
     * Updates only an existing local row. If no row exists nothing is saved, but the success line
     * is still logged.
     */
    private void saveStyle(final Subreddit reddit) {
        if (reddit == null) {
            return;
        }
        try {
            SubredditModel subredditModel = new SubredditModel(reddit);
            com.melvevo.reddit.aa.Subreddit subreddit = RedditDao.getSubreddit(subredditModel.getName(), RedditSession.getInstance().getUser());
            if (subreddit != null) {
                subreddit.icon = subredditModel.getIcon();
                subreddit.color = subredditModel.getColor();
                subreddit.banner = subredditModel.getBanner();
                subreddit.save();
            }
            Logger.debug("Subreddit icon, color and banner updated!");
        } catch (Exception e) {
            Logger.logException(e, "Error updating subreddit icon, color and banner");
        }
    }

    public interface SubredditFetchListener {
        void onFailure(Exception e);

        void onSuccess(Subreddit subreddit);
    }
}
