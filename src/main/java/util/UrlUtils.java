package util;

/** Text helpers for URLs, as ParsedUrl uses them. */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** How often part stands in text, counted without overlaps. */
    public static int countOccurrences(String text, String part) {
        int count = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
            count++;
        }
        return count;
    }
}
