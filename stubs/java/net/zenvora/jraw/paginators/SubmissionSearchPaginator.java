// Stand-in for the site-API wrapper library (net.zenvora.jraw): a search of posts, site-wide or in one subreddit.
package net.zenvora.jraw.paginators;

import java.util.Map;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.Submission;
import net.zenvora.jraw.util.JrawUtils;

public class SubmissionSearchPaginator extends Paginator<Submission> {
    public enum SearchSort { RELEVANCE, HOT, TOP, NEW, COMMENTS }

    private final String query, subreddit;

    public SubmissionSearchPaginator(RedditClient reddit, String query, String subreddit) {
        super(reddit, Submission.class);
        this.query = query;
        this.subreddit = subreddit;
    }

    public String getSubreddit() { return subreddit; }

    @Override
    protected String getBaseUri() { return JrawUtils.getSubredditPath(subreddit, "/search"); }

    @Override
    protected Map<String, String> getExtraQueryArgs() {
        return JrawUtils.mapOf("q", query, "restrict_sr", subreddit == null ? null : "on",
                "t", timePeriod == null ? null : timePeriod.name().toLowerCase());
    }
}
