// Stand-in for the site-API wrapper library (net.zenvora.jraw): an entry of a subreddit's moderation log.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class ModAction extends Thing {
    public ModAction(JsonNode node) { super(node); }

    public String getAction() { return data("action"); }

    public String getModerator() { return data("mod"); }

    public String getSubreddit() { return data("subreddit"); }

    public String getDescription() { return data("description"); }

    public String getDetails() { return data("details"); }

    public String getTargetAuthor() { return data("target_author"); }

    public String getTargetPermalink() { return data("target_permalink"); }
}
