/*
 * Sends a file as an OkHttp request body in reads of up to 8192 bytes, reporting after each read
 * the whole percentage written so far to an optional listener. The content type comes from the
 * given MIME string and the length is the file size.
 */
package app.upload;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file request body that reports the percentage written to the listener.
 */
public class ProgressRequestBody extends RequestBody {
    public interface ProgressListener {
        void onProgress(int percentage);
    }

    private final File file;
    private final String mimeType;
    private final ProgressListener listener;

    public ProgressRequestBody(File file, String mimeType, ProgressListener listener) {
        this.file = file;
        this.mimeType = mimeType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        // A null MIME string gives no content type.
        return mimeType == null ? null : MediaType.parse(mimeType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long written = 0;
        try (Source source = Okio.source(file)) {
            long read;
            while ((read = source.read(sink.buffer(), 8192)) != -1) {
                written += read;
                // Flushing each read ties progress to bytes handed on, not bytes buffered.
                sink.flush();
                if (listener != null && total > 0) {
                    // The total > 0 guard skips empty files, avoiding division by zero; long math
                    // first, so 4096 of 10000 bytes gives 40.
                    listener.onProgress((int) (100 * written / total));
                }
            }
        }
    }
}
