/*
 * onPreExecute tells the listener a copy started, doInBackground copies the pairs in index order
 * on a worker thread, and onPostExecute hands back the file list, or null after any failure, on
 * the main thread.
 */
package files;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import app.util.RedditUtils;
import logging.Logger;

/**
 * Copies each stream into the file at the same index in the background, closing the streams.
 */
public class CopyFilesTask extends AsyncTask<Void, Void, List<File>> {
    private final List<InputStream> streams;
    private final List<File> files;
    private final CopyFilesListener listener;

    /**
     * files needs at least as many entries as streams; pair i copies streams[i] into files[i].
     */
    public CopyFilesTask(List<InputStream> streams, List<File> files, CopyFilesListener listener) {
        this.streams = streams;
        this.files = files;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) listener.onCopyStarted();
    }

    @Override
    protected List<File> doInBackground(Void... voids) {
        try {
            byte[] buffer = new byte[8192];
            for (int i = 0; i < streams.size(); i++) {
                // try-with-resources closes both ends of each pair, even when that pair's copy
                // fails.
                try (InputStream in = streams.get(i); OutputStream out = new FileOutputStream(files.get(i))) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return files;
        } catch (Exception e) {
            Logger.logException(e);
            // Streams not reached yet are still open after a failure, so all are closed; files
            // already written stay on disk.
            for (InputStream stream : streams) {
                RedditUtils.closeQuietly(stream);
            }
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<File> result) {
        if (listener != null) listener.onCopyCompleted(result);
    }
}
