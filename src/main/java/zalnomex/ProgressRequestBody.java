/*
 * Uploads an InputStream as an OkHttp request body, wrapping it in a ProgressReportingSource so
 * the listener hears how much has been written.
 */
package zalnomex;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * A request body streamed from an InputStream, reporting progress through ProgressReportingSource.
 */
public class ProgressRequestBody extends RequestBody {
    private final MediaType contentType;
    private final InputStream inputStream;
    private final ProgressReportingSource.ProgressListener listener;

    public ProgressRequestBody(MediaType contentType, InputStream inputStream, ProgressReportingSource.ProgressListener listener) {
        this.contentType = contentType;
        this.inputStream = inputStream;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total length is estimated from available(); Math.max keeps it at least 1 when the
        // stream reports 0 bytes ready.
        long length = Math.max(1, inputStream.available());
        sink.writeAll(new ProgressReportingSource(Okio.source(inputStream), length, listener));
    }
}
