/*
 * Creates a SubredditSubscriptionTask for the subreddit and flag and executes it straight away.
 */
package app.async;

public class SubredditSubscriptionTaskRunner {
    public static void start(String subreddit, boolean subscribe, SubredditSubscriptionTask.SubredditSubscriptionCallback callback) {
        new SubredditSubscriptionTask(subreddit, subscribe, callback).execute();
    }
}
