/*
 * Receives a video task's outcome: the processed video, or a bare failure.
 */
package videoprocessing;

public interface ProcessCallback {
    void onProcessed(ProcessedVideo video);

    void onError();
}
