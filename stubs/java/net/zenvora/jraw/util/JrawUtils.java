// Stand-in for the site-API wrapper library (net.zenvora.jraw): small helpers, JSON and the hosts requests go to.
package net.zenvora.jraw.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class JrawUtils {
    public static final ObjectMapper MAPPER = new ObjectMapper();

    private JrawUtils() {}

    /** The site's API host (or its www host for OAuth), or the stand-in server named by the system property standin.url. */
    public static String baseUrl(boolean api) {
        String s = System.getProperty("standin.url");
        if (s != null && !s.isEmpty()) return s.replaceAll("/+$", "");
        return api ? "https://oauth.reddit.com" : "https://www.reddit.com";
    }

    /** Pairs of key and value; values are turned into strings and null values are left out. The map may be changed. */
    public static Map<String, String> mapOf(Object... keysAndValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) m.put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
        }
        return m;
    }

    public static String join(String[] parts) { return String.join(",", parts); }

    public static boolean isEqual(Object a, Object b) { return Objects.equals(a, b); }

    public static JsonNode fromString(String json) {
        try {
            return MAPPER.readTree(json);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Not JSON: " + json, e);
        }
    }

    public static String toJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** "/r/NAME" + path, or the path alone for an empty name (the front page). */
    public static String getSubredditPath(String subreddit, String path) {
        return (subreddit == null || subreddit.isEmpty() ? "" : "/r/" + subreddit) + path;
    }
}
