/*
 * Immutable holder of a task's output: the copied video file, its PNG thumbnail file, and the
 * frame's width and height in pixels, set once in the constructor.
 */
package videoprocessing;

import java.io.File;

/**
 * A picked video copied to the cache, with its first-frame thumbnail and size.
 */
public class ProcessedVideo {
    private final File videoFile;
    private final File thumbnailFile;
    /**
     * Width of the decoded frame, not read from the video's metadata.
     */
    private final int width;
    private final int height;

    public ProcessedVideo(File videoFile, File thumbnailFile, int width, int height) {
        this.videoFile = videoFile;
        this.thumbnailFile = thumbnailFile;
        this.width = width;
        this.height = height;
    }

    public File getVideoFile() {
        return videoFile;
    }

    public File getThumbnailFile() {
        return thumbnailFile;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
