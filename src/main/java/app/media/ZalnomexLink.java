/*
 * Derives a Zalnomex id from a URL path and, when that id has an uppercase letter, a mobile
 * thumbnail URL shared by preview, description and author. It follows the same path rules as
 * RedGifsLink but sets type 6 and cuts the id at its first dash. getMediaUrl returns getUrl()
 * untouched.
 */
package app.media;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import text.StringUtils;

public class ZalnomexLink extends MediaUrl {
    public int type;

    public String zalnomexId;

    public ZalnomexLink(String url) {
        super(url);

        // Extensions are stripped anywhere in the URL before parsing, so 'zalnomex.com/abc.mp4'
        // yields the id 'abc'.
        url = url.replace(".webm", "");
        url = url.replace(".mp4", "");
        url = url.replace(".gif", "");

        Uri uri = Uri.parse(url);
        // Non-zalnomex hosts leave zalnomexId null and type 0.
        if (uri.getHost() == null || !uri.getHost().endsWith("zalnomex.com")) return;
        List<String> segments = uri.getPathSegments();
        // An empty path leaves the id null and the type 0. The fetch/ and gifs/detail/ forms take
        // the rest of the whole URL string after fetch/ (+6) or detail/ (+7), so more than one
        // segment can end up in the id.
        if (!segments.isEmpty()) {
            if (segments.size() == 1) {
                zalnomexId = segments.get(0);
                type = 6;
            } else if (segments.size() > 1 && "fetch".equals(segments.get(0))) {
                String fetchl = uri.toString();
                zalnomexId = fetchl.substring(fetchl.indexOf("fetch") + 6);
                type = 6;
            } else if (segments.size() > 2 && "gifs".equals(segments.get(0)) && "detail".equals(segments.get(1))) {
                String fetchl = uri.toString();
                zalnomexId = fetchl.substring(fetchl.indexOf("detail") + 7);
                type = 6;
            } else {
                zalnomexId = segments.get(segments.size() - 1);
                type = 6;
            }
        }
        if (!TextUtils.isEmpty(zalnomexId)) {
            // when we see a url like 'abc123-size_restricted'
            zalnomexId = zalnomexId.replace("-size_restricted", "");
            // keep only the part before the first dash
            if (zalnomexId.contains("-")) zalnomexId = StringUtils.substringBefore(zalnomexId, "-");
        }
    }

    private boolean hasUppercase() {
        if (TextUtils.isEmpty(zalnomexId)) {
            return false;
        }
        for (int i = 0; i < zalnomexId.length(); i++) {
            if (Character.isUpperCase(zalnomexId.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    // Zalnomex ID
    @Override
    public String getId() {
        return zalnomexId;
    }

    @Override
    public String getPreviewUrl() {
        if (hasUppercase()) {
            return formatUrl("https://thumbs.zalnomex.com/%s-mobile.jpg");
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
        return String.format(format, zalnomexId);
    }
}
