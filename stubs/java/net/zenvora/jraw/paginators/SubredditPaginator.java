// Stand-in for the site-API wrapper library (net.zenvora.jraw): the posts of a subreddit, or of the front page.
package net.zenvora.jraw.paginators;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.Submission;
import net.zenvora.jraw.util.JrawUtils;

public class SubredditPaginator extends Paginator<Submission> {
    private final String subreddit;

    public SubredditPaginator(RedditClient reddit) { this(reddit, null); }

    public SubredditPaginator(RedditClient reddit, String subreddit) {
        super(reddit, Submission.class);
        this.subreddit = subreddit;
    }

    /** Null for the front page. */
    public String getSubreddit() { return subreddit; }

    @Override
    protected String getBaseUri() { return JrawUtils.getSubredditPath(subreddit, "/" + sorting.name().toLowerCase()); }
}
