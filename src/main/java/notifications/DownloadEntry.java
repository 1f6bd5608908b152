/*
 * Holds one finished download (title, file Uri, image-or-video flag, notification id, creation
 * time) and converts it to and from one semicolon-separated string.
 */
package notifications;

import android.net.Uri;

/**
 * Simple class to track a Download Notification parameters
 */

public class DownloadEntry {

    private String title;
    private Uri uri;
    private boolean image;
    private int notificationId;
    private long timestamp;

    public DownloadEntry(String value) {
        int t = value.lastIndexOf(';');
        int i = value.lastIndexOf(';', t - 1);
        int u = value.lastIndexOf(';', i - 1);
        title = value.substring(0, u);
        uri = Uri.parse(value.substring(u + 1, i));
        image = Boolean.valueOf(value.substring(i + 1, t));
        notificationId = uri.hashCode();
        timestamp = Long.valueOf(value.substring(t + 1));
    }

    public DownloadEntry(String title, Uri uri, boolean image) {
        this.notificationId = uri.hashCode();
        this.title = title;
        this.uri = uri;
        this.image = image;
        this.timestamp = System.currentTimeMillis();
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isImage() {
        return image;
    }

    @Override
    public String toString() {
        return this.title + ";" + this.uri + ";" + image + ";" + timestamp;
    }
}
