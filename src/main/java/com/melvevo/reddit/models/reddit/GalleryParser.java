/*
 * Turns a submission's gallery JSON into GalleryImage objects. parseGallery walks
 * gallery_data.items in order and passes each item to parseImage together with the whole
 * submission. An item carries only a media_id, and its sizes and URLs live in the submission's
 * media_metadata under that id. Every field is optional: a missing or JSON-null key leaves the
 * matching setter uncalled, and every URL goes through StringUtils.unescapeHtml.
 */
package com.melvevo.reddit.models.reddit;

import com.fasterxml.jackson.databind.JsonNode;

import text.StringUtils;

import java.util.Arrays;
import java.util.List;

public class GalleryParser {
    /**
     * node must be non-null, and so must submission whenever the item has a media_id. An item
     * whose media_id has no metadata entry yields an image with only caption, outbound URL, id and
     * media id set.
     */
    public static GalleryImage parseImage(JsonNode node, JsonNode submission) {
        GalleryImage image = new GalleryImage();

        if (node.has("caption") && !node.get("caption").isNull()) {
            image.setCaption(node.get("caption").asText());
        }

        if (node.has("outbound_url") && !node.get("outbound_url").isNull()) {
            // URLs are stored HTML-escaped, so they are unescaped, e.g. "&amp;" to "&".
            image.setOutboundUrl(StringUtils.unescapeHtml(node.get("outbound_url").asText()));
        }

        if (node.has("id") && !node.get("id").isNull()) {
            // asInt returns 0 for text that is not a number, so a non-numeric id ends up as 0.
            image.setId(node.get("id").asInt());
        }

        // Media id
        if (node.has("media_id") && !node.get("media_id").isNull()) {
            String mediaId = node.get("media_id").asText();
            image.setMediaId(mediaId);

            // Parse the whole media_metadata for the key that matches the media id
            if (submission.has("media_metadata") && !submission.get("media_metadata").isNull()) {
                JsonNode mm = submission.get("media_metadata");

                if (mm.has(mediaId) && !mm.get(mediaId).isNull()) {
                    JsonNode mmNode = mm.get(mediaId);

                    if (mmNode.has("m") && !mmNode.get("m").isNull()) {
                        image.setMimeType(mmNode.get("m").asText());
                    }

                    if (mmNode.has("status") && !mmNode.get("status").isNull()) {
                        image.setStatus(mmNode.get("status").asText());
                    }

                    // Previews
                    if (mmNode.has("p") && !mmNode.get("p").isNull()) {
                        JsonNode pNode = mmNode.get("p");

                        // The size check keeps pNode.get(size - 1) from returning null for an
                        // empty preview array.
                        if (pNode.size() > 0) {
                            JsonNode firstNode = pNode.get(0);
                            JsonNode lastNode = pNode.get(pNode.size() - 1);

                            if (firstNode.has("u") && !firstNode.get("u").isNull()) {
                                image.setSmallestPreviewUrl(StringUtils.unescapeHtml(firstNode.get("u").asText()));
                            }

                            // Largest preview
                            if (lastNode.has("u") && !lastNode.get("u").isNull()) {
                                String u = StringUtils.unescapeHtml(lastNode.get("u").asText());
                                image.setLargestPreviewUrl(u);
                                // previewUrl starts as the last entry's URL and is then
                                // overwritten by the loop below whenever an entry is narrower than
                                // 960.
                                image.setPreviewUrl(u);
                            }

                            // The last entry whose x is under 960 wins. Widths 108, 320, 640 and
                            // 1080 give the 640 entry as previewUrl, and if no entry is under 960
                            // the last entry's URL remains.
                            for (int i = 0; i < pNode.size(); i++) {
                                JsonNode p2Node = pNode.get(i);
                                if (p2Node.has("x") && !p2Node.get("x").isNull()
                                        && p2Node.get("x").asInt() < 960) {
                                    if (p2Node.has("u") && !p2Node.get("u").isNull()) {
                                        image.setPreviewUrl(StringUtils.unescapeHtml(p2Node.get("u").asText()));
                                    }
                                }
                            }
                        }
                    }

                    // Source
                    if (mmNode.has("s") && !mmNode.get("s").isNull()) {
                        JsonNode sNode = mmNode.get("s");

                        if (sNode.has("u") && !sNode.get("u").isNull()) {
                            image.setSourceUrl(StringUtils.unescapeHtml(sNode.get("u").asText()));
                        }

                        // Gif
                        if (sNode.has("gif") && !sNode.get("gif").isNull()) {
                            image.setGifUrl(StringUtils.unescapeHtml(sNode.get("gif").asText()));
                        }

                        // Mp4
                        if (sNode.has("mp4") && !sNode.get("mp4").isNull()) {
                            image.setMp4Url(StringUtils.unescapeHtml(sNode.get("mp4").asText()));
                        }

                        // Width and height come from the source entry's x and y, not from any
                        // preview.
                        if (sNode.has("x") && !sNode.get("x").isNull()) {
                            image.setWidth(sNode.get("x").asInt());
                        }

                        if (sNode.has("y") && !sNode.get("y").isNull()) {
                            image.setHeight(sNode.get("y").asInt());
                        }
                    }
                }
            }
        }

        return image;
    }

    public static List<GalleryImage> parseGallery(JsonNode submission) {
        if(submission == null) {
            return null;
        }

        // Parse gallery data
        if (submission.has("gallery_data") && !submission.get("gallery_data").isNull()) {
            JsonNode gd = submission.get("gallery_data");

            if (gd.has("items") && !gd.get("items").isNull()) {
                JsonNode items = gd.get("items");
                int itemsSize = items.size();
                // Items are stored by index, so the result keeps the gallery's order; an empty
                // items array gives an empty list.
                GalleryImage[] ids = new GalleryImage[itemsSize];

                for (int i = 0; i < itemsSize; i++) {
                    JsonNode item = items.get(i);
                    GalleryImage ii = GalleryParser.parseImage(item, submission);
                    ids[i] = ii;
                }

                // Arrays.asList returns a fixed-size list backed by the array, so callers cannot
                // add or remove entries.
                return Arrays.asList(ids);
            }
        }

        // null, not an empty list, signals a submission without gallery_data or items.
        return null;
    }
}
