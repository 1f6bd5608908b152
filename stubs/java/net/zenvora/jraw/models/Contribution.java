// Stand-in for the site-API wrapper library (net.zenvora.jraw): a post, comment or message.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class Contribution extends Thing {
    public Contribution(JsonNode node) { super(node); }

    public String getAuthor() { return data("author"); }
}
