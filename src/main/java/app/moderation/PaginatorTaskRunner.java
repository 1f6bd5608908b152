/*
 * Starts contribution-page tasks and subreddit-name tasks, keeping the newest task of each kind in
 * a field. Each load replaces the previous reference. cancelAll requests cancellation of both held
 * tasks, skipping either one that was never started.
 */
package app.moderation;

import com.melvevo.reddit.models.reddit.ContributionModel;

import net.zenvora.jraw.paginators.Paginator;

import app.async.PaginatedListTask;

public class PaginatorTaskRunner {

    ContributionPaginatorTask contributionTask;

    SubredditNamesTask subredditTask;

    public PaginatorTaskRunner() {

    }

    public void cancelAll() {
        if (contributionTask != null) {
            contributionTask.cancel(true);
        }

        if (subredditTask != null) {
            subredditTask.cancel(true);
        }
    }

    public void loadContributions(Paginator paginator, PaginatedListTask.PaginatedListCallback<ContributionModel> callback) {
        contributionTask = new ContributionPaginatorTask(paginator, callback);
        contributionTask.execute();
    }

    public void loadSubreddits(SubredditNamesTask.LoadCallback callback) {
        subredditTask = new SubredditNamesTask(callback);
        subredditTask.execute();
    }
}
