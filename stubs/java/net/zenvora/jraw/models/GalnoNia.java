// Stand-in for the site-API wrapper library (net.zenvora.jraw): a multireddit (LabeledMulti).
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class GalnoNia extends Thing {
    public enum Visibility { PUBLIC, PRIVATE, HIDDEN }

    public GalnoNia(JsonNode node) { super(node); }

    public String getDisplayName() { return data("display_name"); }

    public String getDescription() { return data("description_md"); }

    public String getPath() { return data("path"); }

    public String getIconUrl() { return data("icon_url"); }

    public String getKeyColor() { return data("key_color"); }

    /** The path of the multireddit this one was copied from, or null. */
    public String getOrigin() { return data("copied_from"); }

    public boolean canEdit() { return bool("can_edit"); }

    public Visibility getVisibility() {
        String v = data("visibility");
        return v == null ? Visibility.PRIVATE : Visibility.valueOf(v.toUpperCase());
    }

    public List<MultiSubreddit> getSubreddits() {
        List<MultiSubreddit> list = new ArrayList<>();
        for (JsonNode n : getDataNode().path("subreddits")) list.add(new MultiSubreddit(n.has("data") ? n.get("data") : n));
        return list;
    }
}
