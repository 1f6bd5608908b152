/*
 * Sorts a URL by its file extension into an image (type 1), a GIF (type 4) or neither (type 0). It
 * exposes the URL itself as the preview only for images.
 */
package app.media;

public class DirectImageLink extends MediaUrl {
    /**
     * Package-visible so that DeviantArtLink reuses both lists for its own extension checks.
     */
    protected static final String[] imageExtensions = { ".jpg", ".png", ".jpeg" };
    protected static final String[] gifExtensions = { ".gif", ".gifv" };

    public final int type;

    public DirectImageLink(String url) {
        super(url);

        if (hasExtensionIn(imageExtensions)) {
            type = 1;
        } else if (hasExtensionIn(gifExtensions)) {
            type = 4;
        } else {
            type = 0;
        }
    }


    @Override
    public String getId() {
        // Returns an empty string, unlike GenericLink and GifLink, which return null.
        return "";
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
