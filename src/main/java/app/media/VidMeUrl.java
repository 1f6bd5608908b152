/*
 * Any source URL containing "vid.me" sets type 8 and makes getId return the whole URL; otherwise
 * the type is 0 and the id is null. The media URL is always the unchanged source URL.
 */
package app.media;

public class VidMeUrl extends MediaUrl {

    public int typeCode;
    public String url;

    public VidMeUrl(String url) {
        super(url);
        if (url.contains("vid.me")) {
            this.typeCode = 8;
            this.url = url;
        }
    }

    @Override public String getId() {
        return url;
    }

    @Override public String getPreviewUrl() {
        return null;
    }

    @Override public String getMediaUrl() {
        return getUrl();
    }

    @Override public String getDescription() {
        return null;
    }

    @Override public String getAuthor() {
        return null;
    }

    @Override public int getMediaType() {
        return typeCode;
    }
}
