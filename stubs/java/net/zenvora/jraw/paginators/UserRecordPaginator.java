// Stand-in for the site-API wrapper library (net.zenvora.jraw): a user list of a subreddit (/r/NAME/about/WHERE: moderators, contributors, banned, muted).
package net.zenvora.jraw.paginators;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.UserRecord;

public class UserRecordPaginator extends Paginator<UserRecord> {
    private final String where, subreddit;

    // callers hand the subreddit first, then the list's name
    public UserRecordPaginator(RedditClient reddit, String subreddit, String where) {
        super(reddit, UserRecord.class);
        this.where = where;
        this.subreddit = subreddit;
    }

    @Override
    protected String getBaseUri() { return "/r/" + subreddit + "/about/" + where; }
}
