/*
 * Fallback media link that treats any URL as an image (type 1) and answers preview, description
 * and author with the URL itself.
 */
package app.media;

public class GenericLink extends MediaUrl {
    public GenericLink(String url) {
        super(url);
    }

    @Override
    public String getId() {
        // No id is derived, so this returns null.
        return null;
    }

    @Override
    public String getPreviewUrl() {
        return getMediaUrl();
    }

    @Override
    public String getMediaUrl() {
        return getUrl();
    }

    @Override
    public String getDescription() {
        return getMediaUrl();
    }

    @Override
    public String getAuthor() {
        return getMediaUrl();
    }

    @Override
    public int getMediaType() {
        return 1;
    }
}
