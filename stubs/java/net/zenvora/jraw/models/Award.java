// Stand-in for the site-API wrapper library (net.zenvora.jraw): an award given to a post or comment.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class Award extends JsonModel {
    public Award(JsonNode node) { super(node); }
}
