/*
 * Derives a RedGifs id from a URL's path and, when the id has an uppercase letter, a mobile JPEG
 * thumbnail URL used for preview, description and author. Parsing runs on a local copy with .webm,
 * .mp4 and .gif removed; the super call receives the URL before this stripping. Hosts not ending
 * in redgifs.com leave the id null and the type 0.
 */
package app.media;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class RedGifsLink extends MediaUrl {
    public int type;

    public String redGifsId;

    public RedGifsLink(String url) {
        super(url);

        url = url.replace(".webm", "");
        url = url.replace(".mp4", "");
        url = url.replace(".gif", "");

        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || !uri.getHost().endsWith("redgifs.com")) return;
        List<String> segments = uri.getPathSegments();
        // A single segment is the id. A fetch/ path takes everything after fetch/ (hence +6), and
        // a gifs/detail/ path takes everything after detail/ (+7). Any other path uses its last
        // segment, so /watch/abcdef.mp4 gives abcdef.
        if (!segments.isEmpty()) {
            if (segments.size() == 1) {
                redGifsId = segments.get(0);
                type = 18;
            } else if (segments.size() > 1 && "fetch".equals(segments.get(0))) {
                String fetchl = uri.toString();
                redGifsId = fetchl.substring(fetchl.indexOf("fetch") + 6);
                type = 18;
            } else if (segments.size() > 2 && "gifs".equals(segments.get(0)) && "detail".equals(segments.get(1))) {
                String fetchl = uri.toString();
                redGifsId = fetchl.substring(fetchl.indexOf("detail") + 7);
                type = 18;
            } else {
                redGifsId = segments.get(segments.size() - 1);
                type = 18;
            }
        }
        // Unlike ZalnomexLink, other dashes are kept, so 'abc-def' stays 'abc-def'.
        if (!TextUtils.isEmpty(redGifsId)) {
            // when we see a url like 'abc123-size_restricted'
            redGifsId = redGifsId.replace("-size_restricted", "");
        }
    }

    /**
     * Preview URLs are only built for ids with an uppercase letter. An all-lowercase or empty id
     * yields null from getPreviewUrl and from its two callers.
     */
    private boolean hasUppercase() {
        if (TextUtils.isEmpty(redGifsId)) {
            return false;
        }
        for (int i = 0; i < redGifsId.length(); i++) {
            if (Character.isUpperCase(redGifsId.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    // RedGifs ID
    @Override
    public String getId() {
        return redGifsId;
    }

    @Override
    public String getPreviewUrl() {
        if (hasUppercase()) {
            return formatUrl("https://thcf4.redgifs.com/%s-mobile.jpg");
        } else {
            return null;
        }
    }

    @Override
    public String getMediaUrl() {
        return getUrl();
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
        return type;
    }

    public String formatUrl(String format) {
        return String.format(format, redGifsId);
    }
}
