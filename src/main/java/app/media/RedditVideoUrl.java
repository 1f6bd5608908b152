/*
 * Parses a video link of the shape the regex accepts and turns its id into a DASH playlist URL. If
 * the URL does not match, the id stays null, the type stays 0 and the original URL is returned as
 * the media URL.
 */
package app.media;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedditVideoUrl extends MediaUrl {
    public String mediaId;
    public int typeCode;
    public String pattern = "http(s)?:\\/\\/(\\w.*\\.)?v.redd\\.it/([a-z0-9]*)?/*\\w*";

    public RedditVideoUrl(String url) {
        super(url);
        if (url.contains("v.redd.it")) {
            final Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            final Matcher m = p.matcher(url);

            if (m.matches()) {
                this.mediaId = m.group(3);
                this.typeCode = 16;
            }
        }
    }

    @Override public String getId() {
        return mediaId;
    }

    @Override public String getPreviewUrl() {
        return null;
    }

    @Override public String getMediaUrl() {
        if (typeCode == 16) {
            return formatUrl("https://v.redd.it/%s/DASHPlaylist.mpd");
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
        return String.format(url, mediaId);
    }
}
