package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers in memory the resolved video and GIF URLs of submission URLs.
 */
public class PlaybackTracker {

    private static final PlaybackTracker instance = new PlaybackTracker();

    private final Map<String, String> videoUrls = new HashMap<>();
    private final Map<String, String> gifUrls = new HashMap<>();

    public static PlaybackTracker getInstance() {
        return instance;
    }

    public synchronized void saveVideoUrl(String submissionUrl, String url) {
        videoUrls.put(submissionUrl, url);
    }

    public synchronized void saveGifUrl(String submissionUrl, String gifUrl) {
        gifUrls.put(submissionUrl, gifUrl);
    }

    // The video URL resolved for the submission URL, or null.
    public synchronized String lookup(String submissionUrl) {
        return videoUrls.get(submissionUrl);
    }

    public synchronized String getGifUrl(String submissionUrl) {
        return gifUrls.get(submissionUrl);
    }

    public synchronized void clear() {
        videoUrls.clear();
        gifUrls.clear();
    }
}
