/*
 * Plugs a subreddit name into FlairUpdateTask. applyFlair sends the name, with the inherited flair
 * and text, to setUserFlair, and the base class reports the outcome.
 */
package app.async;

import com.melvevo.reddit.models.reddit.FlairModel;

import api.RedditSession;
import net.zenvora.jraw.ApiException;

public class SubredditFlairTask extends FlairUpdateTask {
    private String subreddit;

    public SubredditFlairTask(String subreddit, FlairModel flair, String text, FlairUpdateCallback callback) {
        super(flair, text, callback);
        this.subreddit = subreddit;
    }

    @Override
    protected void applyFlair() throws ApiException {
        RedditSession.getInstance().setUserFlair(subreddit, flair, text);
    }
}
