// Stand-in for the site-API wrapper library (net.zenvora.jraw): a subreddit inside a multireddit.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class MultiSubreddit extends JsonModel {
    public MultiSubreddit(JsonNode node) { super(node); }

    public String getDisplayName() { return data("display_name"); }

    public String getIconImage() { return data("icon_img"); }

    public String getKeyColor() { return data("key_color"); }
}
