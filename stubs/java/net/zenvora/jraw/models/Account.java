// Stand-in for the site-API wrapper library (net.zenvora.jraw): a user account (t2).
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class Account extends Thing {
    public Account(JsonNode node) { super(node); }

    public Integer getLinkKarma() { return data("link_karma", Integer.class); }

    public Integer getCommentKarma() { return data("comment_karma", Integer.class); }

    public Integer getAwarderKarma() { return data("awarder_karma", Integer.class); }

    public Integer getAwardeeKarma() { return data("awardee_karma", Integer.class); }

    public boolean hasGold() { return bool("is_gold"); }

    /** The user's profile subreddit, or null. */
    public Subreddit getSubreddit() {
        JsonNode n = getDataNode().get("subreddit");
        return n == null || !n.isObject() ? null : new Subreddit(n);
    }
}
