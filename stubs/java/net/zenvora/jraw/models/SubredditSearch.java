// Stand-in for the site-API wrapper library (net.zenvora.jraw): an entry of /api/search_subreddits.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class SubredditSearch extends JsonModel {
    public SubredditSearch(JsonNode node) { super(node); }

    public String getName() { return data("name"); }

    public String getIconImage() { return data("icon_img"); }

    public Integer getAccountsActive() { return data("active_user_count", Integer.class); }
}
