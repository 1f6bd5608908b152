// Stand-in for the site-API wrapper library (net.zenvora.jraw): the preview image of a post with its smaller sizes.
package net.zenvora.jraw.models;

import com.fasterxml.jackson.databind.JsonNode;

public class Thumbnails extends JsonModel {
    public Thumbnails(JsonNode node) { super(node); }

    public Image getSource() {
        JsonNode n = getDataNode().get("source");
        return n == null ? null : new Image(n);
    }

    public Image[] getVariations() {
        JsonNode r = getDataNode().path("resolutions");
        Image[] images = new Image[r.size()];
        for (int i = 0; i < images.length; i++) images[i] = new Image(r.get(i));
        return images;
    }

    public static class Image extends JsonModel {
        public Image(JsonNode node) { super(node); }

        public String getUrl() { return data("url"); }

        public int getWidth() { return getDataNode().path("width").asInt(); }

        public int getHeight() { return getDataNode().path("height").asInt(); }
    }
}
