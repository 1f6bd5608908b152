/*
 * Recognises clip links containing torneza.com. When such a URL fully matches urlPattern, it
 * stores group 3 as the clip id and sets type 17. With type 17 the media URL is rebuilt from that
 * id; otherwise the URL is returned unchanged and the type stays 0. Preview, description and
 * author always return null.
 */
package app.media;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TorneZaLink extends MediaUrl {
    public int type;

    public String clipId;

    public String urlPattern = "http(s)?:\\/\\/(\\w.*\\.)?neatclip\\.com\\/clip\\/([a-zA-Z0-9]*)?";

    public TorneZaLink(String url) {
        super(url);

        // A quick substring test that skips the regex for other hosts.
        if (!url.contains("torneza.com")) return;

        Pattern pattern = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        if (matcher.matches()) {
            clipId = matcher.group(3);
            type = 17;
        }
    }

    @Override
    public String getId() {
        return clipId;
    }

    @Override
    public String getPreviewUrl() {
        return null;
    }

    @Override
    public String getMediaUrl() {
        if (type == 17) {
            return formatUrl("https://torneza.com/clip/%s");
        } else {
            return getUrl();
        }
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public int getMediaType() {
        return type;
    }

    public String formatUrl(String format) {
        return String.format(format, clipId);
    }
}
