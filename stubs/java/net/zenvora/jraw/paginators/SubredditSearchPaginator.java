// Stand-in for the site-API wrapper library (net.zenvora.jraw): a search of subreddits.
package net.zenvora.jraw.paginators;

import java.util.Map;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.Subreddit;
import net.zenvora.jraw.util.JrawUtils;

public class SubredditSearchPaginator extends Paginator<Subreddit> {
    public enum SubredditSearchSort { RELEVANCE, ACTIVITY }

    private final String query;
    private SubredditSearchSort searchSort = SubredditSearchSort.RELEVANCE;
    private boolean includeNsfw;

    public SubredditSearchPaginator(RedditClient reddit, String query) {
        super(reddit, Subreddit.class);
        this.query = query;
    }

    public void setSearchSorting(SubredditSearchSort searchSort) { this.searchSort = searchSort; }

    public void setIncludeNsfw(boolean includeNsfw) { this.includeNsfw = includeNsfw; }

    @Override
    protected String getBaseUri() { return "/subreddits/search"; }

    @Override
    protected Map<String, String> getExtraQueryArgs() {
        return JrawUtils.mapOf("q", query, "sort", searchSort.name().toLowerCase(), "include_over_18", includeNsfw ? "on" : "off");
    }
}
