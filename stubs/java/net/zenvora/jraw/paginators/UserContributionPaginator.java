// Stand-in for the site-API wrapper library (net.zenvora.jraw): the posts and comments of a user (/user/NAME/WHERE: overview, submitted, comments, saved, upvoted...).
package net.zenvora.jraw.paginators;

import java.util.Map;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.Contribution;
import net.zenvora.jraw.util.JrawUtils;

public class UserContributionPaginator extends Paginator<Contribution> {
    private final String where, username;

    public UserContributionPaginator(RedditClient reddit, String where, String username) {
        super(reddit, Contribution.class);
        this.where = where;
        this.username = username;
        sorting = Sorting.NEW;
    }

    public String getUriPostfix() { return ""; }

    @Override
    protected String getBaseUri() { return "/user/" + username + "/" + where + getUriPostfix(); }

    @Override
    protected Map<String, String> getExtraQueryArgs() {
        return JrawUtils.mapOf("sort", sorting == null ? null : sorting.name().toLowerCase());
    }
}
