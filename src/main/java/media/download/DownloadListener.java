/*
 * Callbacks for a download's start, progress with text, finished file and failure.
 */
package media.download;

import java.io.File;

public interface DownloadListener {
    void onStart();
    void onComplete(File file);
    void onProgress(int progress, String text);
    void onError();
}
