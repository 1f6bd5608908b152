// Stand-in for the site-API wrapper library (net.zenvora.jraw): a saved post draft.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class Draft extends Thing {
    public Draft(JsonNode node) { super(node); }

    public String getKind() { return data("kind"); }

    public String getTitle() { return data("title"); }

    public String getBody() { return data("body"); }

    /** The full name of the draft's subreddit, or null. */
    public String getSubreddit() { return data("subreddit"); }

    public FlairTemplate getFlair() {
        JsonNode n = getDataNode().get("flair");
        return n == null || !n.isObject() ? null : new FlairTemplate(n);
    }

    public boolean isNsfw() { return bool("nsfw"); }

    public boolean isSpoiler() { return bool("spoiler"); }

    public boolean isOriginalContent() { return bool("original_content"); }

    public boolean isPublicLink() { return bool("is_public_link"); }

    public boolean isSendReplies() { return bool("send_replies"); }
}
