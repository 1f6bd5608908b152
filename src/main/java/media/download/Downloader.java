/*
 * Contract for downloading a URL into a file by either of two entry points, reporting through a
 * DownloadListener, with cancellation.
 */
package media.download;

import android.content.Context;

import java.io.File;

public interface Downloader {
    void download(Context context, String url, File file, DownloadListener listener);
    void enqueue2(Context context, String url, File file, DownloadListener listener);
    void cancel();
}
