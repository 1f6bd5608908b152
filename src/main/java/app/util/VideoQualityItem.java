/*
 * Wraps an ExoPlayer Format with an id and list position so video qualities can be sorted and
 * labelled. Sorting orders by bitrate, highest first, while equality and hashing look only at the
 * format.
 */
package app.util;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Format;

public class VideoQualityItem implements Comparable<VideoQualityItem> {
    private int id;
    private int position;
    private Format format;

    public VideoQualityItem(int id, int position, Format format) {
        this.id = id;
        this.position = position;
        this.format = format;
    }

    @Override
    public int compareTo(@NonNull VideoQualityItem videoQualityItem) {
        // We want higher qualities to be at the top
        return videoQualityItem.format.bitrate - format.bitrate;
    }

    public Format getFormat() {
        return format;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoQualityItem)) {
            return false;
        }

        VideoQualityItem that = (VideoQualityItem) o;

        // id and position are ignored, so two items with equal formats are equal even at different
        // positions.
        return that.getFormat().equals(getFormat());
    }

    @Override
    public int hashCode() {
        return format.hashCode();
    }

    @Override
    public String toString() {
        // Example: height 1080 gives "1080p HD", and height 480 gives "480p".
        return "" + format.height + "p" + (format.height >= 720 ? " HD" : "");
    }
}
