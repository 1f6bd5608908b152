/*
 * Owns the latest subreddit fetch and the latest moderators fetch so each can be replaced or
 * cancelled. Starting a new fetch of either kind cancels the previous one of that kind unless it
 * is already cancelled; cancelAll stops both.
 */
package app.subreddit;

public class SubredditTasks {
    private ModeratorsFetchTask moderatorsTask;
    private SubredditFetchTask subredditTask;

    public void cancelAll() {
        if (this.subredditTask != null) {
            this.subredditTask.cancel(true);
        }
        if (this.moderatorsTask != null) {
            this.moderatorsTask.cancel(true);
        }
    }

    public void fetchSubreddit(String slug, SubredditFetchTask.SubredditFetchListener listener) {
        if (this.subredditTask != null && !this.subredditTask.isCancelled()) {
            this.subredditTask.cancel(true);
        }
        this.subredditTask = new SubredditFetchTask(listener);
        this.subredditTask.execute(new String[]{slug});
    }

    /**
     * listType is passed straight to ModeratorsFetchTask; the sidebar presenter passes
     * "moderators".
     */
    public void fetchModerators(String subreddit, String listType, ModeratorsFetchTask.ModeratorsCallback listener) {
        if (this.moderatorsTask != null && !this.moderatorsTask.isCancelled()) {
            this.moderatorsTask.cancel(true);
        }
        this.moderatorsTask = new ModeratorsFetchTask(subreddit, listType, listener);
        this.moderatorsTask.execute(new Void[0]);
    }
}
