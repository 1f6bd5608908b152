/*
 * Extracts an 11-character video id from a YouTube link; when one is found it becomes the media id
 * and the media type turns to 2. The link itself is the media URL, and there is no preview,
 * description or author.
 */
package app.media;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeLink extends MediaUrl {

    public String videoId;
    public int typeCode;
    public String pattern = "(?:youtu\\.be/|[?&]v=|/embed/|/shorts/)([\\w-]{11})";

    public YoutubeLink(String url) {
        super(url);
        final Matcher matcher = Pattern.compile(pattern).matcher(url);
        // Links without a video id stay type 0.
        if (matcher.find()) {
            this.videoId = matcher.group(1);
            this.typeCode = 2;
        }
    }

    @Override public String getId() {
        return videoId;
    }

    @Override public String getPreviewUrl() {
        return null;
    }

    @Override public String getMediaUrl() {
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
}
