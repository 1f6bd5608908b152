/*
 * Keeps at most one task per kind of profile data (account, subscribed subreddits, listing,
 * multireddits, trophies) and starts each load on a fresh AsyncTask. Starting a load of one kind
 * cancels the unfinished earlier task of that kind, so that superseded task reports nothing;
 * cancelAll stops every task it holds. Instances share no state, so cancelling only reaches tasks
 * started through the same instance.
 */
package profile;

public class TaskManager {

    private TrophiesLoadTask trophyTask;
    private AccountLoadTask accountTask;
    private MultiredditsLoadTask multiredditsTask;
    private SubredditLoadTask subredditTask;
    private SubredditsLoadTask subredditsTask;

    /**
     * cancel(true) may interrupt a request in progress, and a cancelled task does not deliver its
     * callback.
     */
    public void cancelAll() {
        if (trophyTask != null) {
            trophyTask.cancel(true);
        }

        if (accountTask != null) {
            accountTask.cancel(true);
        }

        if (multiredditsTask != null) {
            multiredditsTask.cancel(true);
        }

        if (subredditTask != null) {
            subredditTask.cancel(true);
        }

        if (subredditsTask != null) {
            subredditsTask.cancel(true);
        }
    }

    /**
     * A new task is needed for each load because an AsyncTask can be executed only once. Example:
     * two quick loadAccount calls on one manager cancel the first task, so only the second
     * callback runs.
     */
    public void loadAccount(String username, AccountLoadTask.AccountCallback callback) {
        if (accountTask != null && !accountTask.isCancelled()) {
            accountTask.cancel(true);
        }

        accountTask = new AccountLoadTask(callback);
        accountTask.execute(username);
    }

    public void loadSubreddit(String username, SubredditLoadTask.SubredditCallback callback) {
        if (subredditTask != null && !subredditTask.isCancelled()) {
            subredditTask.cancel(true);
        }

        subredditTask = new SubredditLoadTask(callback);
        subredditTask.execute(username);
    }

    public void loadMultireddits(String username, MultiredditsLoadTask.MultiredditsCallback callback) {
        if (multiredditsTask != null && !multiredditsTask.isCancelled()) {
            multiredditsTask.cancel(true);
        }

        multiredditsTask = new MultiredditsLoadTask(callback);
        multiredditsTask.execute(username);
    }

    public void loadSubreddits(String username, SubredditsLoadTask.SubredditsCallback callback) {
        if (subredditsTask != null && !subredditsTask.isCancelled()) {
            subredditsTask.cancel(true);
        }

        subredditsTask = new SubredditsLoadTask(callback);
        subredditsTask.execute(username);
    }

    public void loadTrophies(String username, TrophiesLoadTask.TrophiesCallback callback) {
        if (trophyTask != null && !trophyTask.isCancelled()) {
            trophyTask.cancel(true);
        }

        trophyTask = new TrophiesLoadTask(callback);
        trophyTask.execute(username);
    }

}
