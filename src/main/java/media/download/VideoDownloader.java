/*
 * Downloads a media URL to a file through the shared OkHttp client, either blocking on the calling
 * thread (download) or queued with results posted to the main thread (enqueue2). Both paths wrap
 * the response body in ProgressResponseBody, which counts bytes as they are read and turns them
 * into percent and size text for the DownloadListener. After a successful fetch, when the remote
 * audio flag is on, downloadRedditAudio fetches a separate audio track for v.redd.it links, muxes
 * it with the saved video and swaps the result into the original file. currentCall is shared by
 * every fetch, so cancel stops whichever request started last.
 */
package media.download;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.text.TextUtils;

import app.config.RemoteConfigManager;
import logging.Logger;
import app.util.MediaFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class VideoDownloader implements Downloader {

    /**
     * Overwritten by each request, including the audio fetch that follows a video download.
     */
    private Call currentCall;

    /**
     * Fetches one audio URL, muxes it with the already saved video and replaces the video file
     * with the muxed result. Returns false when the audio request fails or throws, which lets
     * downloadRedditAudio try its next URL, and true once the audio was saved, even if muxing then
     * failed and the original video was left in place.
     */
    private boolean downloadAudio(Context context, String videoUrl, File videoFile, ProgressListener progressListener, DownloadListener listener) {

        // Temporary files sit beside the video: "<video>-audio.mp4" here and "<video>-muxed.mp4"
        // for the mux output.
        File audioFile = new File(videoFile.getAbsolutePath().concat("-audio.mp4"));

        // Called with the download listener, this reports onStart a second time, after the video
        // itself has finished.
        if (listener != null) listener.onStart();

        long startTime = System.currentTimeMillis();
        Request request = new Request.Builder()
                .url(videoUrl)
                .build();

        try {

            // Replacing currentCall means cancel now stops this audio request.
            currentCall = HttpClientManager.getClient().newCall(request);

            Response response = currentCall.execute();

            if (!response.isSuccessful()) {

                response.body().close();

                // A 403 returns quietly; any other failure is thrown, logged by the catch, and
                // also returns false.
                if (response.code() == 403) {
                    return false;
                } else {
                    throw new IOException("Failed to download file: " + response);
                }
            }

            Response responseWrap = response.newBuilder()
                    .body(new ProgressResponseBody(response.body(), progressListener))
                    .build();

            BufferedSink sink = Okio.buffer(Okio.sink(audioFile));

            // The finally closes body and file even when copying fails part way.
            try {
                sink.writeAll(responseWrap.body().source());
            } finally {
                responseWrap.body().close();
                sink.close();
            }

            Logger.log("End download to " + videoFile.getAbsolutePath());
            Logger.log("Time: " + (System.currentTimeMillis() - startTime));

            File resultFile = new File(videoFile.getAbsolutePath().concat("-muxed.mp4"));
            boolean result = muxAudioVideo(videoFile.getAbsolutePath(), audioFile.getAbsolutePath(), resultFile.getAbsolutePath());

            // The video is deleted and the muxed file renamed onto its path only after a
            // successful mux.
            if (result) {
                String path = videoFile.getAbsolutePath();

                if (videoFile.exists()) {
                    videoFile.delete();
                }

                if (resultFile.exists()) {
                    resultFile.renameTo(new File(path));
                }
            }

            // The downloaded audio is removed whether or not muxing worked.
            if (audioFile.exists()) {
                audioFile.delete();
            }

            return true;
        } catch (IOException e) {
            Logger.logException(e);
            return false;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    /**
     * Copies the first track of the video file and the first track of the audio file into a new
     * MP4 at outPath. Returns true only when every sample was written and the muxer stopped and
     * released without IllegalStateException; any other exception is printed and gives false.
     */
    private boolean muxAudioVideo(String videoPath, String audioPath, String outPath) {

        MediaExtractor videoExtractor = null;
        MediaExtractor audioExtractor = null;
        MediaMuxer muxer = null;

        try {
            File outFile = new File(outPath);
            outFile.createNewFile();

            // Each sample must fit in a 2 MiB buffer, read at offset 100.
            int maxBufferSize = 1024 * 1024 * 2;
            boolean videoIsDone, audioIsDone;
            int videoTrack, audioTrack;

            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(videoPath);

            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(audioPath);

            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Only track 0 of each file is used, whatever other tracks it holds.
            videoExtractor.selectTrack(0);
            MediaFormat videoFormat = videoExtractor.getTrackFormat(0);
            videoTrack = muxer.addTrack(videoFormat);

            audioExtractor.selectTrack(0);
            MediaFormat audioFormat = audioExtractor.getTrackFormat(0);
            audioTrack = muxer.addTrack(audioFormat);

            ByteBuffer inputBuffer = ByteBuffer.allocate(maxBufferSize);
            ByteBuffer outputBuffer = ByteBuffer.allocate(maxBufferSize);

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo bufferInfo2 = new MediaCodec.BufferInfo();

            videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

            // MediaMuxer requires all tracks to be added before start, and samples written only
            // after it.
            muxer.start();

            videoIsDone = false;
            audioIsDone = false;

            // Copy all video samples first, then all audio samples.
            while (!videoIsDone) {

                int offset = 100;

                // Each sample is read into the buffer starting at position 100, and
                // bufferInfo.offset tells the muxer where that data begins.
                bufferInfo.offset = offset;
                bufferInfo.size = videoExtractor.readSampleData(inputBuffer, offset);

                // readSampleData returns -1 when the track has no more samples. bufferInfo2.size
                // is still 0 during this loop, so only the video read ends it.
                if (bufferInfo.size < 0 || bufferInfo2.size < 0) {
                    bufferInfo.size = 0;
                    videoIsDone = true;
                } else {

                    bufferInfo.presentationTimeUs = videoExtractor.getSampleTime();
                    bufferInfo.flags = videoExtractor.getSampleFlags();
                    muxer.writeSampleData(videoTrack, inputBuffer, bufferInfo);
                    videoExtractor.advance();
                }
            }

            while (!audioIsDone) {

                int offset = 100;

                bufferInfo2.offset = offset;
                bufferInfo2.size = audioExtractor.readSampleData(outputBuffer, offset);

                // bufferInfo.size was set to 0 when the video loop ended, so here only the audio
                // read stops the loop.
                if (bufferInfo.size < 0 || bufferInfo2.size < 0) {
                    bufferInfo2.size = 0;
                    audioIsDone = true;
                } else {

                    bufferInfo2.presentationTimeUs = audioExtractor.getSampleTime();
                    bufferInfo2.flags = audioExtractor.getSampleFlags();
                    muxer.writeSampleData(audioTrack, outputBuffer, bufferInfo2);
                    audioExtractor.advance();
                }
            }

            // An IllegalStateException from stop or release fails the mux.
            try {
                // stop finalizes the MP4 file; a failure here reports the mux as failed.
                muxer.stop();
                muxer.release();
            } catch (IllegalStateException e) {
                return false;
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, releasing whatever was created; a muxer release failure is
            // printed rather than thrown.
            if (videoExtractor != null) videoExtractor.release();
            if (audioExtractor != null) audioExtractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Derives the audio URLs from a v.redd.it video link by dropping its last path segment:
     * "x/y/video" becomes "x/y", then "x/y/DASH_audio.mp4" is tried, and "x/y/audio" only if that
     * returns false. Links without v.redd.it, or whose only slash is at index 0, are left alone.
     */
    final void downloadRedditAudio(Context context, String videoUrl, File videoFile, ProgressListener progressListener, DownloadListener listener) {

        if (!TextUtils.isEmpty(videoUrl) && videoUrl.contains("v.redd.it")) {

            int idx = videoUrl.lastIndexOf("/");

            if (idx > 0) {
                String baseUrl = videoUrl.substring(0, idx);

                if (!downloadAudio(context, baseUrl + "/DASH_audio.mp4", videoFile, progressListener, listener)) {
                    downloadAudio(context, baseUrl + "/audio", videoFile, progressListener, listener);
                }
            }
        }
    }

    /**
     * Receives the running byte count, the total (-1 when unknown) and whether the stream ended.
     */
    interface ProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean done);
    }

    /**
     * Wraps a response body so every read of its source reports progress, while type and length
     * pass through to the wrapped body.
     */
    static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is built once, so repeated source calls share one byte count.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(body.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {

            return new ForwardingSource(source) {
                long bytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long b = super.read(sink, byteCount);
                    // A read of -1 marks the end; it adds nothing and is reported with done set to
                    // true.
                    bytesRead += b != -1 ? b : 0;
                    // Called on whatever thread reads the body, once per read, not throttled.
                    if (listener != null) listener.onProgress(bytesRead, body.contentLength(), b == -1);
                    return b;
                }
            };
        }
    }

    /**
     * Starts the request asynchronously and returns at once; results reach the listener through
     * AsyncDownloadCallback on the main thread. onStart is not called here.
     */
    @Override
    public void enqueue2(Context context, String link, File output, DownloadListener listener) {

        Logger.log("Start download to " + output.getAbsolutePath());

        long startTime = System.currentTimeMillis();
        Request request = new Request.Builder()
                .url(link)
                .build();

        currentCall = HttpClientManager.getClient().newCall(request);

        currentCall.enqueue(new AsyncDownloadCallback(this, context, listener, output, startTime, link));
    }

    /**
     * Handles the queued call on an OkHttp worker thread and posts every listener call through a
     * main-looper Handler.
     */
    class AsyncDownloadCallback implements Callback {

        final VideoDownloader downloader;
        final Context context;
        final DownloadListener listener;
        final File file;
        final long startTime;
        final String url;

        Handler handler;

        AsyncDownloadCallback(VideoDownloader downloader, Context context, DownloadListener listener, File file, long startTime, String url) {
            this.downloader = downloader;
            this.context = context;
            this.listener = listener;
            this.file = file;
            this.startTime = startTime;
            this.url = url;
            // Built on the main looper, so posted listener calls run on the UI thread whatever
            // thread the callback runs on.
            handler = new Handler(context.getMainLooper());
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Logger.log("Failed: %s", e.getMessage());
            // A cancelled download (a reset or a closed screen) is not reported.
            if (call.isCanceled()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {

            // A non-success status closes the body and is reported as an error, without writing
            // the file.
            if (!response.isSuccessful()) {
                response.body().close();
                onFailure(call, new IOException("Failed to download file: " + response));
                return;
            }

            Response.Builder builder = response.newBuilder();
            // Cached responses are not wrapped, so they finish without progress updates.
            if (response.cacheResponse() == null) {
                builder.body(new ProgressResponseBody(response.body(), new DownloadProgressForwarder(this)));
            }
            Response responseWrap = builder.build();

            InputStream inputStream = responseWrap.body().byteStream();

            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);

                try {
                    // Copies in 1 MiB chunks straight from the body stream to the file.
                    final byte[] buffer = new byte[1048576];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, read);
                    }
                } finally {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                onFailure(call, e);
                return;
            } finally {
                inputStream.close();
            }

            Logger.log("End download to " + file.getAbsolutePath());
            Logger.log("Time: " + (System.currentTimeMillis() - startTime));

            // The audio step runs here on the worker thread before completion is posted, with no
            // listener, so it reports no start or progress.
            if (RemoteConfigManager.isDownloadAudio()) {
                downloader.downloadRedditAudio(context, url, file, null, null);
            }

            handler.post(new DownloadCompleteRunnable(this));
        }

        /**
         * Turns byte counts into a percent and size text and posts them to the main thread.
         */
        class DownloadProgressForwarder implements ProgressListener {

            final AsyncDownloadCallback callback;

            DownloadProgressForwarder(AsyncDownloadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onProgress(long bytesRead, long contentLenght, boolean done) {

                // A percent from 0 to 1: 512 bytes of 2048 gives 0.25; an unknown length of -1
                // gives 0.
                float percent = contentLenght > 0 ? ((float) bytesRead / contentLenght) : 0f;

                String download = MediaFileUtils.formatSizeWithBase(bytesRead, true);
                String total = MediaFileUtils.formatSizeWithBase(contentLenght, true);
                String text = download;

                // When the length is unknown only the bytes read appear in the text, without the
                // total.
                if (contentLenght != -1) {
                    text += "/" + total;
                }

                callback.handler.post(new ProgressUpdateRunnable(this, percent, text));
            }
        }

        class ProgressUpdateRunnable implements Runnable {

            final DownloadProgressForwarder forwarder;
            final float progress;
            final String text;

            ProgressUpdateRunnable(DownloadProgressForwarder forwarder, float progress, String text) {
                this.forwarder = forwarder;
                this.progress = progress;
                this.text = text;
            }

            @Override
            public void run() {
                if (forwarder.callback.listener != null) {
                    // Scales to a whole percent by truncation: 0.999 gives 99, and 1.0 gives 100
                    // at the end.
                    forwarder.callback.listener.onProgress((int) (progress * (float) 100), text);
                }
            }
        }

        /**
         * Posted after the file and any audio step are finished, passing the output file to the
         * listener.
         */
        class DownloadCompleteRunnable implements Runnable {

            final AsyncDownloadCallback callback;

            DownloadCompleteRunnable(AsyncDownloadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {

                if (callback.listener != null) {
                    callback.listener.onComplete(callback.file);
                }
            }
        }
    }

    /**
     * Blocks the calling thread for the whole download, audio step included, and calls the
     * listener on that same thread; Android forbids network access on the main thread, so callers
     * must run this off it. IOException, including from a cancelled call, ends in onError; other
     * exceptions propagate to the caller.
     */
    @Override
    public void download(Context context, String link, File output, DownloadListener listener) {

        // Unlike the async path, this forwards progress on the reading thread with no posting.
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLenght, boolean done) {
                float percent = contentLenght > 0 ? ((float) bytesRead / contentLenght) : 0f;

                String download = MediaFileUtils.formatSizeWithBase(bytesRead, true);
                String total = MediaFileUtils.formatSizeWithBase(contentLenght, true);
                String text = download;

                if (contentLenght != -1) {
                    text += "/" + total;
                }

                if (listener != null) {
                    listener.onProgress((int) (percent * (float) 100), text);
                }

            }
        };

        Logger.log("Start download to " + output.getAbsolutePath());

        if (listener != null) listener.onStart();

        long startTime = System.currentTimeMillis();
        Request request = new Request.Builder()
                .url(link)
                .build();

        try {

            currentCall = HttpClientManager.getClient().newCall(request);

            Response response = currentCall.execute();

            if (!response.isSuccessful()) {
                response.body().close();

                // The retry runs only when the remote flag is on. It inserts ".mp4" before
                // "?source=fallback", so "x?source=fallback" becomes "x.mp4?source=fallback". The
                // rewritten link already contains ".mp4?source=fallback", which stops a second
                // retry. The retry reports its own outcome to the listener, so the outer call
                // then returns without onError.
                if (RemoteConfigManager.isVideoDownloadFix()) {
                    if (!link.contains(".mp4?source=fallback") && link.endsWith("?source=fallback")) {
                        VideoDownloader.this.download(context,
                                link.replace("?source=fallback", ".mp4?source=fallback"),
                                output,
                                listener);
                        return;
                    }
                }

                throw new IOException("Failed to download file: " + response);
            }

            // Unlike enqueue2, the body is wrapped even when the response came from the cache.
            Response responseWrap = response.newBuilder()
                    .body(new ProgressResponseBody(response.body(), progressListener))
                    .build();

            BufferedSink sink = Okio.buffer(Okio.sink(output));

            try {
                sink.writeAll(responseWrap.body().source());
            } finally {
                responseWrap.body().close();
                sink.close();
            }

            Logger.log("End download to " + output.getAbsolutePath());
            Logger.log("Time: " + (System.currentTimeMillis() - startTime));

            // Passing the same listeners means the audio fetch reports its own onStart and
            // progress before onComplete.
            if (RemoteConfigManager.isDownloadAudio()) {
                downloadRedditAudio(context, link, output, progressListener, listener);
            }

            // Reached even when the audio step failed, since downloadAudio catches its own errors.
            if (listener != null) {
                listener.onComplete(output);
            }

        } catch (IOException e) {

            if (listener != null) {
                listener.onError();
            }
        }
    }

    @Override
    public void cancel() {
        if (currentCall != null) {
            currentCall.cancel();
        }
    }
}
