/*
 * Wraps an okio Source so that each successful read() adds to a running byte count and reports the
 * percentage of totalBytes reached. The listener is called only when that whole-number percentage
 * changes.
 */
package zalnomex;

import java.io.IOException;

import logging.Logger;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressReportingSource extends ForwardingSource {

    public interface ProgressListener {
        void onProgress(int percent);
    }

    private final long totalBytes;
    private final ProgressListener listener;

    private long bytesRead;
    /**
     * Starting at Integer.MAX_VALUE ensures the first computed percent, even 0, differs and gets
     * reported.
     */
    private int lastPercent = Integer.MAX_VALUE;

    public ProgressReportingSource(Source source, long length, ProgressListener listener) {
        super(source);
        this.totalBytes = length;
        this.listener = listener;
    }

    private void reportProgress(int percent) {
        if (percent != lastPercent) {
            listener.onProgress(lastPercent = percent);
        }
    }

    @Override
    public void close() throws IOException {
        super.close();
        Logger.log("ProgressReportingSource::close()");
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long n = super.read(sink, byteCount);
        if (n > 0) {
            bytesRead += n;
            // The multiplication happens in long before dividing. For example, 512 of 2048 bytes
            // gives 51200 / 2048 = 25. totalBytes must be nonzero, since long division by zero
            // throws ArithmeticException.
            int percent = (int) (100 * bytesRead / totalBytes);
            reportProgress(percent);
        }
        return n;
    }
}
