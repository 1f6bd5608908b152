/*
 * Builds and executes the flair task that matches the target. A submission's flair goes through
 * SubmissionFlairTask, and the user's flair in a subreddit goes through SubredditFlairTask; both
 * take the same FlairUpdateTask callback.
 */
package app.async;

import com.melvevo.reddit.models.reddit.FlairModel;
import com.melvevo.reddit.models.reddit.SubmissionModel;

public class FlairTaskRunner {
    public static void startSubmissionFlair(SubmissionModel s, FlairModel flair, String text, FlairUpdateTask.FlairUpdateCallback callback) {
        new SubmissionFlairTask(s, flair, text, callback).execute();
    }

    public static void startSubredditFlair(String subreddit, FlairModel flair, String text, FlairUpdateTask.FlairUpdateCallback callback) {
        new SubredditFlairTask(subreddit, flair, text, callback).execute();
    }
}
