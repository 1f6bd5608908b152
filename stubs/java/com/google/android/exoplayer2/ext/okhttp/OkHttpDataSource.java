// Stand-in for ExoPlayer's OkHttp extension (extension-okhttp 2.19.1 is not served): a DataSource reading over the given OkHttp client.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDataSource extends BaseDataSource {
    private final Call.Factory client;
    private final String userAgent;
    private Response response;
    private InputStream in;
    private long left;

    OkHttpDataSource(Call.Factory client, String userAgent) {
        super(true);
        this.client = client;
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec spec) throws IOException {
        transferInitializing(spec);
        // Every request here is a GET, since the spec's HTTP method and body are ignored, while
        // the library's OkHttpDataSource sends them.
        Request.Builder b = new Request.Builder().url(spec.uri.toString());
        for (Map.Entry<String, String> h : spec.httpRequestHeaders.entrySet()) b.header(h.getKey(), h.getValue());
        if (userAgent != null) b.header("User-Agent", userAgent);
        if (spec.position != 0 || spec.length != C.LENGTH_UNSET) {
            b.header("Range", "bytes=" + spec.position + "-" + (spec.length == C.LENGTH_UNSET ? "" : spec.position + spec.length - 1));
        }
        // Network failures propagate here as a plain IOException, while the library wraps them in
        // HttpDataSource.HttpDataSourceException.
        response = client.newCall(b.build()).execute();
        // Any unsuccessful code throws here, including 416 for a range starting exactly at the end
        // of the resource, which the library treats as an empty read.
        if (!response.isSuccessful()) {
            Response r = response;
            byte[] body = r.body() != null ? r.body().bytes() : new byte[0];
            r.close();
            response = null;
            throw new HttpDataSource.InvalidResponseCodeException(r.code(), r.message(), null, r.headers().toMultimap(), spec, body);
        }
        in = response.body().byteStream();
        long skip = response.code() == 200 ? spec.position : 0;
        byte[] buf = new byte[4096];
        while (skip > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, skip));
            if (n < 0) throw new EOFException();
            skip -= n;
        }
        long size = response.body().contentLength();
        left = spec.length != C.LENGTH_UNSET ? spec.length
                : size < 0 ? C.LENGTH_UNSET : size - (response.code() == 200 ? spec.position : 0);
        transferStarted(spec);
        return left;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) return 0;
        if (left == 0) return C.RESULT_END_OF_INPUT;
        int n = in.read(buffer, offset, left == C.LENGTH_UNSET ? length : (int) Math.min(length, left));
        if (n < 0) return C.RESULT_END_OF_INPUT;
        if (left != C.LENGTH_UNSET) left -= n;
        bytesTransferred(n);
        return n;
    }

    @Override
    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? Collections.emptyMap() : response.headers().toMultimap();
    }

    @Override
    public void close() {
        if (response != null) {
            response.close();
            response = null;
            in = null;
            transferEnded();
        }
    }

    public static final class Factory implements DataSource.Factory {
        private final Call.Factory client;
        private String userAgent;
        private TransferListener listener;

        public Factory(Call.Factory client) {
            this.client = client;
        }

        public Factory setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Factory setTransferListener(TransferListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public OkHttpDataSource createDataSource() {
            OkHttpDataSource source = new OkHttpDataSource(client, userAgent);
            if (listener != null) source.addTransferListener(listener);
            return source;
        }
    }
}
