// Stand-in for the site-API wrapper library (net.zenvora.jraw): a moderation listing of a subreddit (/r/NAME/about/WHERE: modqueue, reports, spam, edited, unmoderated).
package net.zenvora.jraw.paginators;

import java.util.Map;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.PublicContribution;
import net.zenvora.jraw.util.JrawUtils;

public class ModeratorPaginator extends Paginator<PublicContribution> {
    private final String subreddit, where;
    private boolean includeSubmissions = true, includeComments = true;

    public ModeratorPaginator(RedditClient reddit, String subreddit, String where) {
        super(reddit, PublicContribution.class);
        this.subreddit = subreddit;
        this.where = where == null ? "modqueue" : where;
    }

    public void setIncludeSubmissions(boolean includeSubmissions) { this.includeSubmissions = includeSubmissions; }

    public void setIncludeComments(boolean includeComments) { this.includeComments = includeComments; }

    @Override
    protected String getBaseUri() { return "/r/" + subreddit + "/about/" + where; }

    @Override
    protected Map<String, String> getExtraQueryArgs() {
        return JrawUtils.mapOf("only", includeSubmissions == includeComments ? null : includeSubmissions ? "links" : "comments");
    }
}
