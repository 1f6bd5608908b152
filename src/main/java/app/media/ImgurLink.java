/*
 * Classifies an Imgur URL with substring checks, extracts its id with a matching regex, then
 * builds i.imgur.com image and thumbnail URLs from that id. The first matching check in the
 * constructor wins, in this order: subreddit paths, albums, galleries, .gif, video-like suffixes,
 * stack. hosts, then plain images. Every URL builder goes through formatUrl, which falls back to
 * the original URL when the id is empty. Albums (type 3), or RemoteConfigManager.isBpImgur()
 * returning true, suppress previews and thumbnails.
 */
package app.media;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.RemoteConfigManager;

public class ImgurLink extends MediaUrl {
    public final String id;
    public final int type;

    private static final String IMGUR_BASE = "https://i.imgur.com/";

    public ImgurLink(String url) {
        super(url);
        // r/pics etc
        if (url.contains("/r/")) {
            type = 1;
            id = extractRedditPostId();
            return;
        }
        // Albums
        if (url.contains("/a/")) {
            type = 3;
            id = extractAlbumId();
            return;
        }
        // Galleries
        if (url.contains("/gallery/")) {
            type = 3;
            id = extractGalleryId();
            return;
        }
        if (url.endsWith(".gif")) {
            type = 4;
            id = extractGalleryId();
            return;
        }
        // Suffixes .gifv, .gifv with a query, .webm and .mp4 all become type 5. getMediaUrl still
        // builds a .jpg URL for them, because only type 4 maps to .gif.
        if (url.endsWith(".gifv")) {
            type = 5;
            id = extractGalleryId();
            return;
        }
        if (url.contains(".gifv?")) {
            type = 5;
            id = extractGalleryId();
            return;
        }
        if (url.endsWith(".webm")) {
            type = 5;
            id = extractGalleryId();
            return;
        }
        if (url.endsWith(".mp4")) {
            type = 5;
            id = extractGalleryId();
            return;
        }
        // These links get an empty id, so every builder returns the original URL through
        // formatUrl.
        if (url.contains("stack.")) {
            type = 1;
            id = "";
            return;
        }
        type = 1;
        id = extractGalleryId();
    }

    public static String format(String url, String id) {
        return String.format(url, id);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPreviewUrl() {
        if (type == 3 || RemoteConfigManager.isBpImgur()) return null;
        return formatUrl(IMGUR_BASE + "%s.jpg");
    }

    // Full size
    @Override
    public String getMediaUrl() {
        if (type == 4) {
            return formatUrl(IMGUR_BASE + "%s.gif");
        } else {
            return formatUrl(IMGUR_BASE + "%s.jpg");
        }
    }

    // Big thumbnail
    @Override
    public String getDescription() {
        if (type == 3 || RemoteConfigManager.isBpImgur()) return null;
        return formatUrl(IMGUR_BASE + "%sl.jpg");
    }

    // Small thumbnail
    @Override
    public String getAuthor() {
        if (type == 3 || RemoteConfigManager.isBpImgur()) return null;
        return formatUrl(IMGUR_BASE + "%st.jpg");
    }

    @Override
    public int getMediaType() {
        return type;
    }

    public String formatUrl(String format) {
        if (!TextUtils.isEmpty(id)) {
            return String.format(format, id);
        } else {
            return getUrl();
        }
    }

    public String extractAlbumId() {
        // Takes the word characters after imgur.com/a/, with no length cap.
        Pattern pattern = Pattern.compile("(?:imgur\\.com/a/)([\\w]+)");
        Matcher matcher = pattern.matcher(getUrl());
        if (matcher.find()) {
            return matcher.group(1);
        }

        return "";
    }

    public String extractGalleryId() {
        Pattern pattern = Pattern.compile("(?:imgur\\.com/gallery/|imgur\\.com/(?!a/))([\\w]{0,7})");
        Matcher matcher = pattern.matcher(getUrl());
        if (matcher.find()) {
            return matcher.group(1);
        }

        return "";
    }

    public String extractRedditPostId() {
        Pattern pattern = Pattern.compile("(?:imgur\\.com/r/|imgur\\.com/(?!r/))(\\w+)/([\\w]{0,7})");
        Matcher matcher = pattern.matcher(getUrl());
        if (matcher.find()) {
            return matcher.group(2);
        }

        return "";
    }
}
