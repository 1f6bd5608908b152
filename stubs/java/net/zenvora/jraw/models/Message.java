// Stand-in for the site-API wrapper library (net.zenvora.jraw): an inbox entry: a private message or a comment reply.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class Message extends Contribution {
    public Message(JsonNode node) { super(node); }

    public String getBody() { return data("body"); }

    public String getSubject() { return data("subject"); }

    public String getSubreddit() { return data("subreddit"); }

    public String getParentId() { return data("parent_id"); }

    public String getFirstMessage() { return data("first_message_name"); }

    public boolean isComment() { return bool("was_comment"); }

    public boolean isRead() { return !bool("new"); }
}
