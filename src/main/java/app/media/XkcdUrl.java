/*
 * Pulls the comic number from a matching link and rebuilds the media URL from it. A non-matching
 * link keeps type 0, a null id and its original URL.
 */
package app.media;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XkcdUrl extends MediaUrl {
    public String pageNumber;
    public int typeCode;
    public String pattern = "http(s)?://(\\w.*\\.)?xkcd\\.com/([0-9]*)?/*";

    public XkcdUrl(String url) {
        super(url);
        if (url.contains("xkcd.com")) {
            final Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            final Matcher m = p.matcher(url);

            if (m.matches()) {
                this.pageNumber = m.group(3);
                this.typeCode = 14;
            }
        }
    }

    @Override public String getId() {
        return pageNumber;
    }

    @Override public String getPreviewUrl() {
        return null;
    }

    @Override public String getMediaUrl() {
        if (typeCode == 14) {
            return formatUrl("https://xkcd.com/%s");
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
        return String.format(url, pageNumber);
    }
}
