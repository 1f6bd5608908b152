// Stand-in for the site-API wrapper library (net.zenvora.jraw): a user list of the logged-in user (/prefs/WHERE: friends, blocked, messaging).
package net.zenvora.jraw.paginators;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.UserRecord;

public class ImportantUserPaginator extends Paginator<UserRecord> {
    private final String where;

    public ImportantUserPaginator(RedditClient reddit, String where) {
        super(reddit, UserRecord.class);
        this.where = where;
    }

    @Override
    protected String getBaseUri() { return "/prefs/" + where; }
}
