/*
 * Starts a paged subreddit search through SubredditSearchLoader and keeps the latest one, so
 * cancelLoad can stop it.
 */
package app.galnonia;

import com.melvevo.reddit.models.reddit.SubredditModel;

import net.zenvora.jraw.paginators.Paginator;

import app.subreddits.SubredditSearchLoader;
import app.async.PaginatedListTask;

public class SubredditLoader {

    SubredditSearchLoader task;

    public void cancelLoad() {
        if (task != null) {
            task.cancel(true);
        }
    }

    public void loadSubreddits(Paginator paginator, PaginatedListTask.PaginatedListCallback<SubredditModel> callback) {
        // A new load replaces the tracked task without cancelling the earlier one.
        task = new SubredditSearchLoader(paginator, callback);

        task.execute();
    }
}
