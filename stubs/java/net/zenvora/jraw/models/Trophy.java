// Stand-in for the site-API wrapper library (net.zenvora.jraw): a trophy of a user (t6).
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class Trophy extends Thing {
    public Trophy(JsonNode node) { super(node); }

    public String getDescription() { return data("description"); }

    public String getIcon() { return data("icon_70"); }

    public String getAboutUrl() { return data("url"); }
}
