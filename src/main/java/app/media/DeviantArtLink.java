/*
 * Classifies a link as a DeviantArt art page (type 15), a direct image (type 1), a GIF (type 4) or
 * something else (type 0), and answers the MediaUrl queries from that code. The constructor sets
 * the type once, and the getters below branch on it.
 */
package app.media;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviantArtLink extends MediaUrl {
    public String id;
    public int type;

    public String urlPattern = "http://.*\\.deviantart\\.com/art/.*";

    public DeviantArtLink(String url) {
        super(url);

        Pattern pattern = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        if (matcher.matches()) {
            type = 15;
        } else if (hasExtensionIn(DirectImageLink.imageExtensions)) {
            type = 1;
        } else if (hasExtensionIn(DirectImageLink.gifExtensions)) {
            type = 4;
        } else {
            type = 0;
        }
    }


    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPreviewUrl() {
        if (type == 1) {
            return getUrl();
        }
        return null;
    }

    @Override
    public String getMediaUrl() {
        return getUrl();
    }

    @Override
    public String getDescription() {
        if (type == 1) {
            return getUrl();
        }
        return null;
    }

    @Override
    public String getAuthor() {
        if (type == 1) {
            return getUrl();
        }
        return null;
    }

    @Override
    public int getMediaType() {
        return type;
    }
}
