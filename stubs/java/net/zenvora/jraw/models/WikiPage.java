// Stand-in for the site-API wrapper library (net.zenvora.jraw): a wiki page.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class WikiPage extends JsonModel {
    public WikiPage(JsonNode node) { super(node); }
}
