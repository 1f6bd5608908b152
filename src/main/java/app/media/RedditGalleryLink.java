/*
 * Extracts a Reddit gallery id from a URL. galleryId stays null unless the whole URL matches
 * urlPattern.
 */
package app.media;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedditGalleryLink {
    public String galleryId;

    public String urlPattern = "http(s)?:\\/\\/(\\w.*\\.)?reddit.com/gallery/([a-z0-9]*)?/*\\w*";

    public RedditGalleryLink(String url) {
        if (!url.contains("reddit.com/gallery")) {
            return;
        }
        Pattern pattern = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        if (!matcher.matches()) {
            return;
        }

        this.galleryId = matcher.group(3);
    }


    public String getGalleryId() {
        return galleryId;
    }
}
