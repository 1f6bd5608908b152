// Stand-in for the site-API wrapper library (net.zenvora.jraw): a part of the inbox (/message/WHERE: inbox, unread, messages, sent, moderator...).
package net.zenvora.jraw.paginators;

import net.zenvora.jraw.RedditClient;
import net.zenvora.jraw.models.Message;

public class InboxPaginator extends Paginator<Message> {
    private final String where;

    public InboxPaginator(RedditClient reddit, String where) {
        super(reddit, Message.class);
        this.where = where;
    }

    public String getWhere() { return where; }

    @Override
    protected String getBaseUri() { return "/message/" + where; }
}
