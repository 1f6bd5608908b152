/*
 * Base type for a media link that stores the source URL and leaves id, preview, media URL,
 * description, author and media type to subclasses; the extension helpers read only that stored
 * URL.
 */
package app.media;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class MediaUrl {

    private final String sourceUrl;

    public MediaUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * The match is exact and case-sensitive, so entries need the leading dot, e.g. ".gif".
     */
    public boolean hasExtensionIn(String[] extensions) {
        return containsAny(getExtension(), extensions);
    }

    public abstract String getId();

    public abstract String getPreviewUrl();

    public abstract String getMediaUrl();

    public abstract String getDescription();

    public String getExtension() {
        String extension = "";
        try {
            final URL url = new URL(sourceUrl);
            final String path = url.getFile();

            if (path.contains(".")) {
                // getFile() keeps the query, so "/b.gif" yields ".gif" but "/b.png?v=1.2" yields
                // ".2".
                extension = path.substring(path.lastIndexOf('.'));
            }
        } catch (MalformedURLException e) {
            // A malformed URL is only printed, and the empty extension is returned.
            e.printStackTrace();
        }
        return extension;
    }

    public abstract String getAuthor();

    public abstract int getMediaType();

    /******************************************************
     ******************** UTILS METHODS *******************
     ******************************************************/
    public String getUrl() {
        return sourceUrl;
    }

    public boolean containsAny(String string, String[] patterns) {
        for (String pattern : patterns) {
            if (string.equals(pattern)) {
                return true;
            }
        }
        return false;
    }
}
