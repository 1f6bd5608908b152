// Stand-in for the site-API wrapper library (net.zenvora.jraw): a rule of a subreddit.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class Rule extends JsonModel {
    public enum Type { LINK, COMMENT, ALL }

    public Rule(JsonNode node) { super(node); }

    public String getShortName() { return data("short_name"); }

    public String getDescriptionHtml() { return data("description_html"); }

    public String getViolationReason() { return data("violation_reason"); }

    public Type getType() {
        String k = data("kind");
        return k == null ? Type.ALL : Type.valueOf(k.toUpperCase());
    }
}
