// Stand-in for the site-API wrapper library (net.zenvora.jraw): a "more" stub: comments of a thread not sent yet.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class MoreChildren extends JsonModel {
    public MoreChildren(JsonNode node) { super(node); }

    public int getCount() { return getDataNode().path("count").asInt(); }

    public List<String> getChildrenIds() {
        List<String> ids = new ArrayList<>();
        for (JsonNode n : getDataNode().path("children")) ids.add(n.asText());
        return ids;
    }
}
