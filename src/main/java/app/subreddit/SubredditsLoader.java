/*
 * Keeps the latest trending-subreddits fetch. load cancels the previous fetch unless it is already
 * cancelled, then starts a new one; cancel stops the current one.
 */
package app.subreddit;

public class SubredditsLoader {
    SubredditsFetchTask task;

    public void cancel() {
        if (this.task != null) {
            this.task.cancel(true);
        }
    }

    public void load(SubredditsFetchTask.SubredditsCallback listener) {
        if (this.task != null && !this.task.isCancelled()) {
            this.task.cancel(true);
        }
        this.task = new SubredditsFetchTask(listener);
        this.task.execute(new Void[0]);
    }

}
