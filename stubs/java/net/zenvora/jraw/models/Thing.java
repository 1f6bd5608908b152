// Stand-in for the site-API wrapper library (net.zenvora.jraw): something the site gives an id and a full name.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

public class Thing extends JsonModel {
    public Thing(JsonNode node) { super(node); }

    public String getId() { return data("id"); }

    public String getFullName() { return data("name"); }

    public Date getCreated() { return date("created_utc"); }
}
