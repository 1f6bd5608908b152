/*
 * Marks URLs ending in .gif as GIFs (type 4) and every other URL as an image (type 1), and serves
 * the media over https.
 */
package app.media;

public class GifLink extends MediaUrl {
    public final int type;

    public GifLink(String url) {
        super(url);
        // Only an exact .gif suffix counts, so a .gifv URL becomes type 1 and gets a preview.
        if (url.endsWith(".gif")) {
            type = 4;
        } else {
            type = 1;
        }
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getPreviewUrl() {
        if (type == 4) {
            return null;
        } else {
            return getMediaUrl();
        }
    }

    @Override
    public String getMediaUrl() {
        // replace http with https
        if (getUrl().startsWith("http://")) {
            return getUrl().replace("http://", "https://");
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
}
