// Stand-in for the site-API wrapper library (net.zenvora.jraw): a flair template of a subreddit.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class FlairTemplate extends JsonModel {
    public FlairTemplate(JsonNode node) { super(node); }
}
