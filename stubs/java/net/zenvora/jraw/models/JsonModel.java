// Stand-in for the site-API wrapper library (net.zenvora.jraw): a model read from the site's JSON.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.util.Date;

import net.zenvora.jraw.util.JrawUtils;

public class JsonModel {
    private final JsonNode node;

    public JsonModel(JsonNode node) { this.node = node == null ? MissingNode.getInstance() : node; }

    public JsonNode getDataNode() { return node; }

    /** The value as text (objects and arrays as JSON), or null when absent or JSON null. */
    public String data(String key) {
        JsonNode n = node.get(key);
        if (n == null || n.isNull()) return null;
        return n.isValueNode() ? n.asText() : n.toString();
    }

    public <T> T data(String key, Class<T> type) {
        JsonNode n = node.get(key);
        if (n == null || n.isNull()) return null;
        Object v;
        if (type == Boolean.class) v = n.asBoolean();
        else if (type == Long.class) v = n.asLong();
        else if (type == Integer.class) v = n.asInt();
        else if (type == Double.class) v = n.asDouble();
        else if (type == String.class) v = data(key);
        else v = JrawUtils.MAPPER.convertValue(n, type);
        return type.cast(v);
    }

    protected boolean bool(String key) { return node.path(key).asBoolean(false); }

    /** A time in seconds since the epoch, or null. */
    protected Date date(String key) {
        JsonNode n = node.get(key);
        return n != null && n.isNumber() ? new Date((long) (n.asDouble() * 1000)) : null;
    }
}
