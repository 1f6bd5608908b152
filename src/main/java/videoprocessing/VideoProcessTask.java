/*
 * Copies a video stream to a file on a background thread, decodes one frame with
 * MediaMetadataRetriever, saves it as a PNG and hands the result to the callback on the main
 * thread. doInBackground returns null when a step throws or no frame is decoded, and onPostExecute
 * turns that null into onError, so the callback gets no exception details; those go only to the
 * logger.
 */
package videoprocessing;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import logging.Logger;

/**
 * In the background: copies the stream into videoFile and writes its first frame as PNG into
 * thumbnailFile. The callback gets the result, or onError when a step fails.
 */
public class VideoProcessTask extends AsyncTask<Void, Void, ProcessedVideo> {
    private final InputStream inputStream;
    private final File videoFile;
    private final File thumbnailFile;
    private final ProcessCallback callback;

    public VideoProcessTask(InputStream inputStream, File videoFile, File thumbnailFile, ProcessCallback callback) {
        this.inputStream = inputStream;
        this.videoFile = videoFile;
        this.thumbnailFile = thumbnailFile;
        this.callback = callback;
    }

    @Override
    protected ProcessedVideo doInBackground(Void... voids) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Naming the field here closes the caller's stream after the copy, and the output is
            // closed, and so flushed, before the retriever reads the file.
            try (InputStream in = inputStream; OutputStream out = new FileOutputStream(videoFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            retriever.setDataSource(videoFile.getAbsolutePath());
            // With no time argument the retriever picks the frame itself; a null frame, such as
            // from an undecodable file, ends as onError.
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(thumbnailFile)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return new ProcessedVideo(videoFile, thumbnailFile, frame.getWidth(), frame.getHeight());
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        } finally {
            try {
                // Runs on success and failure alike; an exception from release is swallowed so it
                // cannot replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onPostExecute(ProcessedVideo video) {
        if (callback == null) return;
        if (video != null) {
            callback.onProcessed(video);
        } else {
            callback.onError();
        }
    }
}
