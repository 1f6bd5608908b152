// Stand-in for the site-API wrapper library (net.zenvora.jraw): the moderation log of a subreddit.
package net.zenvora.jraw.paginators;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.ModAction;

public class ModLogPaginator extends Paginator<ModAction> {
    private final String subreddit;

    public ModLogPaginator(RedditClient reddit, String subreddit) {
        super(reddit, ModAction.class);
        this.subreddit = subreddit;
    }

    @Override
    protected String getBaseUri() { return "/r/" + subreddit + "/about/log"; }
}
