// Stand-in for the site-API wrapper library (net.zenvora.jraw): a received HTTP response with its JSON.
package net.zenvora.jraw.http;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.io.IOException;

import net.zenvora.jraw.ApiException;
import net.zenvora.jraw.models.Listing;
import net.zenvora.jraw.util.JrawUtils;
import okhttp3.MediaType;
import okhttp3.Response;

public class RestResponse {
    private final int code;
    private final String message, raw;
    private final MediaType type;
    private JsonNode json;

    public RestResponse(Response r) throws IOException {
        code = r.code();
        message = r.message();
        raw = r.body() == null ? "" : r.body().string();
        MediaType t = r.body() == null ? null : r.body().contentType();
        type = t == null ? null : MediaType.get(t.type() + "/" + t.subtype());
    }

    public JsonNode getJson() {
        if (json == null) {
            json = raw.isEmpty() ? MissingNode.getInstance() : JrawUtils.fromString(raw);
        }
        return json;
    }

    public <T> Listing<T> asListing(Class<T> type) {
        JsonNode j = getJson();
        if (j.isArray()) j = j.get(0);
        return new Listing<>(j.get("data"), type);
    }

    public boolean hasErrors() {
        JsonNode e = getJson().path("json").path("errors");
        return e.isArray() && e.size() > 0;
    }

    public ApiException getError() {
        if (!hasErrors()) return null;
        JsonNode e = getJson().path("json").path("errors").get(0);
        return new ApiException(e.path(0).asText(), e.path(1).asText());
    }

    public String getRaw() { return raw; }

    public int getStatusCode() { return code; }

    public String getStatusMessage() { return message; }

    public MediaType getType() { return type; }
}
