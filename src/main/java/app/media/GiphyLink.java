/*
 * Pulls a Giphy id out of a URL by trying four full-match patterns in turn, stopping at the first
 * hit and setting type 10. When none match, it falls back to type 4 for URLs ending in gif,
 * otherwise 0. A URL without giphy.com leaves the id null and the type 0. Preview, description and
 * author always return null.
 */
package app.media;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GiphyLink extends MediaUrl {
    public int type;

    public String mediaPattern = "https?://media\\.giphy\\.com/media/([^ /]+)/giphy\\.gif";
    public String gifPattern = "https?://i\\.giphy\\.com/([^ /]+)\\.gif";
    public String pagePattern = "https?://giphy\\.com/gifs/.*-([^ /]+)";
    public String shortPattern = "https?://giphy\\.com/gifs/([^ /]+)";

    public String giphyId;

    public GiphyLink(String url) {
        super(url);

        if (!url.contains("giphy.com")) return;

        Pattern pattern = Pattern.compile(mediaPattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        if (matcher.matches()) {
            giphyId = matcher.group(1);
            type = 10;
            return;
        }

        pattern = Pattern.compile(gifPattern, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(url);
        if (matcher.matches()) {
            giphyId = matcher.group(1);
            type = 10;
            return;
        }

        pattern = Pattern.compile(pagePattern, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(url);
        if (matcher.matches()) {
            giphyId = matcher.group(1);
            type = 10;
            return;
        }

        pattern = Pattern.compile(shortPattern, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(url);
        if (matcher.matches()) {
            giphyId = matcher.group(1);
            type = 10;
            return;
        }

        // Checks the bare suffix gif, so both .gif and a path that merely ends in gif qualify.
        if (url.endsWith("gif")) {
            type = 4;
        } else {
            type = 0;
        }
    }

    @Override
    public String getId() {
        return giphyId;
    }

    @Override
    public String getPreviewUrl() {
        return null;
    }

    @Override
    public String getMediaUrl() {
        return getUrl();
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
}
