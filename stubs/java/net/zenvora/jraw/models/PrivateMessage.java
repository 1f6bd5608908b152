// Stand-in for the site-API wrapper library (net.zenvora.jraw): a private message (t4).
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class PrivateMessage extends Message {
    public PrivateMessage(JsonNode node) { super(node); }
}
