// Stand-in for the site-API wrapper library (net.zenvora.jraw): one page of a listing ({"children": [...], "after": ...}).
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Listing<T> extends ArrayList<T> {
    private static final Map<String, Class<?>> KINDS = new HashMap<>();

    static {
        KINDS.put("t1", Comment.class);
        KINDS.put("t2", Account.class);
        KINDS.put("t3", Submission.class);
        KINDS.put("t4", PrivateMessage.class);
        KINDS.put("t5", Subreddit.class);
        KINDS.put("t6", Trophy.class);
        KINDS.put("LabeledMulti", GalnoNia.class);
        KINDS.put("modaction", ModAction.class);
    }

    private final String after;

    /** Children of another kind than the type (such as "more") are left out. */
    public Listing(JsonNode data, Class<T> type) {
        JsonNode a = data == null ? null : data.get("after");
        after = a == null || a.isNull() ? null : a.asText();
        if (data == null) return;
        for (JsonNode child : data.path("children")) {
            Class<?> k = KINDS.get(child.path("kind").asText());
            if (k == null || !type.isAssignableFrom(k)) k = type;
            if (Modifier.isAbstract(k.getModifiers()) || child.path("kind").asText().equals("more")) continue;
            try {
                add(type.cast(k.getConstructor(JsonNode.class).newInstance(child.has("data") ? child.get("data") : child)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public String getAfter() { return after; }
}
