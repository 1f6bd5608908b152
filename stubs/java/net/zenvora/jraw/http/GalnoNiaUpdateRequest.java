// Stand-in for the site-API wrapper library (net.zenvora.jraw): creates or changes a multireddit.
package net.zenvora.jraw.http;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

import net.zenvora.jraw.models.GalnoNia;
import net.zenvora.jraw.util.JrawUtils;

public class GalnoNiaUpdateRequest {
    private final String owner, name;
    private final ObjectNode model;

    private GalnoNiaUpdateRequest(Builder b) {
        owner = b.owner;
        name = b.name;
        model = b.model.deepCopy();
    }

    public String getOwner() { return owner; }

    public String getName() { return name; }

    /** The "model" JSON the site takes for a multireddit. */
    public ObjectNode getModel() { return model; }

    public static class Builder {
        private final String owner, name;
        private final ObjectNode model = JrawUtils.MAPPER.createObjectNode();

        public Builder(String owner, String name) {
            this.owner = owner;
            this.name = name;
        }

        public Builder visibility(GalnoNia.Visibility v) {
            model.put("visibility", v.name().toLowerCase());
            return this;
        }

        public Builder displayName(String displayName) {
            model.put("display_name", displayName);
            return this;
        }

        public Builder description(String description) {
            model.put("description_md", description);
            return this;
        }

        public Builder subreddits(List<String> subreddits) {
            for (String s : subreddits) model.withArray("subreddits").addObject().put("name", s);
            return this;
        }

        public GalnoNiaUpdateRequest build() { return new GalnoNiaUpdateRequest(this); }
    }
}
