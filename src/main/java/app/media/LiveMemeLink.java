/*
 * Turns a livememe.com URL into a direct i.lvme.me JPEG link. That one link is served as media,
 * preview, description and author, always as an image (type 1).
 */
package app.media;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveMemeLink extends MediaUrl {
    private final String id;

    private static final String LVME_URL = "http://i.lvme.me/%s.jpg";

    public LiveMemeLink(String url) {
        super(url);
        id = extractId();
    }

    @Override
    public String getId() {
        // The extracted id is kept private for URL building; getId itself returns null.
        return null;
    }

    @Override
    public String getPreviewUrl() {
        return getMediaUrl();
    }

    @Override
    public String getMediaUrl() {
        return formatUrl(LVME_URL);
    }

    @Override
    public String getDescription() {
        return getPreviewUrl();
    }

    @Override
    public String getAuthor() {
        return getPreviewUrl();
    }

    @Override
    public int getMediaType() {
        return 1;
    }

    public String formatUrl(String format) {
        return String.format(format, id);
    }

    public String extractId() {
        Pattern pattern = Pattern.compile("(?:livememe.com/)([\\w]+)");
        Matcher matcher = pattern.matcher(getUrl());
        if (matcher.find()) {
            return matcher.group(1);
        }

        return "";
    }
}
