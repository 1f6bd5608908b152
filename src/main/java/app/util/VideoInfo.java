package app.util;

/**
 * A resolved video: its media type, playable URL, poster image and HLS URL.
 */
public class VideoInfo {

    private final int type;
    private final String url;
    private final String posterUrl;
    private final String hlsUrl;

    public VideoInfo(int type, String url, String posterUrl, String hlsUrl) {
        this.type = type;
        this.url = url;
        this.posterUrl = posterUrl;
        this.hlsUrl = hlsUrl;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }
}
