package app.util;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.u0_2;

public class VideoQualityItem implements Comparable<VideoQualityItem> {
    private int id;
    private int position;
    private u0_2 format;

    public VideoQualityItem(int id, int position, u0_2 format) {
        this.id = id;
        this.position = position;
        this.format = format;
    }

    @Override
    public int compareTo(@NonNull VideoQualityItem videoQualityItem) {
        // We want higher qualities to be at the top
        return videoQualityItem.format.i - format.i;
    }

    public u0_2 getFormat() {
        return format;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Equality and hashCode use only format. Items with the same format but different id or
     * position are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoQualityItem)) {
            return false;
        }

        VideoQualityItem that = (VideoQualityItem) o;

        return that.getFormat().equals(getFormat());
    }

    @Override
    public int hashCode() {
        return format.hashCode();
    }

    @Override
    public String toString() {
        // Example: s 1080 gives "1080p HD", and s 480 gives "480p".
        return "" + format.s + "p" + (format.s >= 720 ? " HD" : "");
    }
}
