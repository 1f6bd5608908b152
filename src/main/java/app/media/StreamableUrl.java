/*
 * Extracts the id from a link the regex accepts and rebuilds a canonical https link from it. A
 * non-matching link keeps type 0 and a null id, and returns the source URL unchanged.
 */
package app.media;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StreamableUrl extends MediaUrl {

    public String streamableId;
    public int typeCode;
    /**
     * The match must end right after the id, so a trailing slash, a further path or a query makes
     * the link fall back to the source URL.
     */
    public String pattern = "http(s)?:\\/\\/(\\w.*\\.)?streamable\\.com\\/([a-zA-Z0-9]*)?";

    public StreamableUrl(String url) {
        super(url);
        if (url.contains("streamable.com") ) {
            final Pattern streamablePattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            final Matcher matcher = streamablePattern.matcher(url);
            if (matcher.matches()) {
                this.streamableId = matcher.group(3);
                this.typeCode = 7;
            }
        }
    }

    @Override public String getId() {
        return streamableId;
    }

    @Override public String getPreviewUrl() {
        return null;
    }

    @Override public String getMediaUrl() {
        if (typeCode == 7) {
            return formatUrl("https://streamable.com/%s");
        }
        return getUrl();
    }

    @Override public String getDescription() {
        return null;
    }

    @Override public String getAuthor() {
        return null;
    }

    @Override public int getMediaType() {
        return typeCode;
    }

    public String formatUrl(String url) {
        return String.format(url, streamableId);
    }
}
