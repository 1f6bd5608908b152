/*
 * Package-private, so only app.media code creates it; id, preview, description and author are
 * always null, and the media type is fixed at 19.
 */
package app.media;

// Links to reddit.com/rpan/r/ pages are passed through unchanged.
class RpanUrl extends MediaUrl {

    public RpanUrl(String url) {
        super(url);
    }

    @Override
    public String getId() {
        return null;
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
        return 19;
    }
}
