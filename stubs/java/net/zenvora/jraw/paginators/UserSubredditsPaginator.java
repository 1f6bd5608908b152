// Stand-in for the site-API wrapper library (net.zenvora.jraw): the logged-in user's subreddits (/subreddits/mine/WHERE: subscriber, moderator, contributor).
package net.zenvora.jraw.paginators;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.Subreddit;

public class UserSubredditsPaginator extends Paginator<Subreddit> {
    private final String where;

    public UserSubredditsPaginator(RedditClient reddit, String where) {
        super(reddit, Subreddit.class);
        this.where = where;
    }

    @Override
    protected String getBaseUri() { return "/subreddits/mine/" + where; }
}
