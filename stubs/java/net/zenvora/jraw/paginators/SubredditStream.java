// Stand-in for the site-API wrapper library (net.zenvora.jraw): a list of subreddits (/subreddits/WHERE: default, popular, new).
package net.zenvora.jraw.paginators;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.Subreddit;

public class SubredditStream extends Paginator<Subreddit> {
    private final String where;

    public SubredditStream(RedditClient reddit, String where) {
        super(reddit, Subreddit.class);
        this.where = where;
    }

    @Override
    protected String getBaseUri() { return "/subreddits/" + where; }
}
