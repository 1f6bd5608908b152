package com.melvevo.reddit.models.reddit;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.List;

/**
 * Parser for Rich Flair format
 */

public class RichFlairParser {

    /**
     * Field names inside each flair element: the value under typeKey decides whether textKey or
     * emojiKey holds the payload.
     */
    private static String typeKey = "e";
    private static String textKey = "t";
    private static String emojiKey = "u";

    /**
     * Returns a RichFlairSegment corresponding to a json element
     *
     * @param element The element json that represents a RichFlairSegment.
     * @return The segment or null if the element is null or not of a supported type.
     */
    private static RichFlairSegment parseSegment(JsonNode element) {
        if (element == null) {
            return null;
        }
        RichFlairSegment segment = null;

        // Both kinds need a non-null type. A "text" element without textKey, an "emoji" element
        // without emojiKey, or any other type all yield null.
        if (element.has(typeKey) && !element.get(typeKey).isNull()) {
            String type = element.get(typeKey).asText();
            if ("text".equals(type)) {
                if (element.has(textKey) && !element.get(textKey).isNull()) {
                    String text = element.get(textKey).asText();
                    segment = new RichFlairSegment(type, text);
                }
            }
            else if ("emoji".equals(type)) {
                if (element.has(emojiKey) && !element.get(emojiKey).isNull()) {
                    // Emoji segments pass the URL where text segments pass their text.
                    String url = element.get(emojiKey).asText();
                    segment = new RichFlairSegment(type, url);
                }
            }
        }

        return segment;
    }

    /**
     * Returns a list of RichFlairSegment from a given element json that contains the list
     *
     * @param listJson   The json that contains the RichFlair list property.
     * @param listKey    The key of the RichFlair list property in the given json.
     * @return A List of RichFlairSegment or null if the json is null or there is not list
     * property under the given key.
     */
    public static List<RichFlairSegment> parseSegments(JsonNode listJson, String listKey) {
        if (listJson == null) {
            return null;
        }

        if (listJson.has(listKey) && !listJson.get(listKey).isNull()) {
            JsonNode segmentsJson = listJson.get(listKey);
            // Entries keep their index, so an element that fails to parse leaves null in its slot
            // and callers must skip nulls.
            int segmentsCount = segmentsJson.size();
            RichFlairSegment[] segments = new RichFlairSegment[segmentsCount];
            for (int i = 0; i < segmentsCount; i++) {
                segments[i] = parseSegment(segmentsJson.get(i));
            }

            // Arrays.asList gives a fixed-size list, so adding or removing segments throws.
            return Arrays.asList(segments);
        }

        return null;
    }
}
