// Stand-in for the JNI part of android-gif-drawable (its native library cannot load on the JVM host): parses the GIF
// stream in Java and draws each frame with BitmapFactory, which on this host decodes only a GIF's first frame, so every
// frame is cut out as a one-frame GIF (header + colour table + its blocks) and composed with its disposal method.
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.view.Surface;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

final class GifInfoHandle {
    private byte[] data;
    private int width, height, headEnd, loopCount = 1, cur = -1, loop, sample = 1, errorCode;
    private String comment;
    private final List<int[]> frames = new ArrayList<>(); // start, end, x, y, w, h, delay ms, disposal, transparent
    private boolean opaque, completed, unbind;
    private float speed = 1;
    private long frameStart, remainder = -1;
    private int[] saved;
    private Bitmap last, glBuffer;
    private Thread decoder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    GifInfoHandle() {
    }

    GifInfoHandle(FileDescriptor fd) throws GifIOException {
        this(read(new FileInputStream(fd)));
    }

    GifInfoHandle(byte[] bytes) throws GifIOException {
        data = bytes;
        parse();
    }

    GifInfoHandle(ByteBuffer buffer) throws GifIOException {
        // Heap and direct buffers alike are copied here from position to limit, and duplicate()
        // leaves the caller's position unchanged; android-gif-drawable supports only direct
        // buffers and reads them in place.
        this(bytes(buffer.duplicate()));
    }

    GifInfoHandle(String path) throws GifIOException {
        this(readFile(path));
    }

    /**
     * Any stream is accepted and read to its end at once, while android-gif-drawable throws
     * IllegalArgumentException for a stream that does not support mark.
     */
    GifInfoHandle(InputStream stream) throws GifIOException {
        this(read(stream));
    }

    GifInfoHandle(AssetFileDescriptor afd) throws IOException {
        this(read(afd.createInputStream()));
        afd.close();
    }

    static GifInfoHandle openUri(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return new GifInfoHandle(in);
        }
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] b = new byte[buffer.remaining()];
        buffer.get(b);
        return b;
    }

    private static byte[] readFile(String path) throws GifIOException {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new GifIOException(GifError.OPEN_FAILED.getErrorCode(), e.getMessage());
        }
    }

    private static byte[] read(InputStream in) throws GifIOException {
        try {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new GifIOException(GifError.READ_FAILED.getErrorCode(), e.getMessage());
        }
    }

    private int u16(int p) {
        return (data[p] & 0xFF) | (data[p + 1] & 0xFF) << 8;
    }

    private int skipBlocks(int p) {
        for (int n; (n = data[p++] & 0xFF) != 0; ) p += n;
        return p;
    }

    private void parse() throws GifIOException {
        if (data.length < 6 || !new String(data, 0, 6).matches("GIF8[79]a"))
            throw new GifIOException(GifError.NOT_GIF_FILE.getErrorCode(), null);
        if (data.length < 13) throw new GifIOException(GifError.NO_SCRN_DSCR.getErrorCode(), null);
        width = u16(6);
        height = u16(8);
        int p = headEnd = 13 + ((data[10] & 0x80) != 0 ? 3 << ((data[10] & 7) + 1) : 0), gce = -1, delay = 0, disposal = 0, transparent = 0;
        try {
            while (p < data.length && data[p] != 0x3B) {
                if (data[p] == 0x21) {
                    int label = data[p + 1] & 0xFF;
                    if (label == 0xF9) {
                        gce = p;
                        disposal = (data[p + 3] >> 2) & 7;
                        transparent = data[p + 3] & 1;
                        delay = u16(p + 4) * 10;
                    } else if (label == 0xFF && data[p + 2] == 11 && new String(data, p + 3, 11).equals("NETSCAPE2.0")) {
                        loopCount = u16(p + 16);
                    } else if (label == 0xFE && comment == null) {
                        StringBuilder s = new StringBuilder();
                        for (int q = p + 2, n; (n = data[q] & 0xFF) != 0; q += n + 1) s.append(new String(data, q + 1, n));
                        comment = s.toString();
                    }
                    p = skipBlocks(p + 2);
                } else if (data[p] == 0x2C) {
                    int start = gce >= 0 ? gce : p, x = u16(p + 1), y = u16(p + 3), w = u16(p + 5), h = u16(p + 7), f = data[p + 9];
                    p = skipBlocks(p + 11 + ((f & 0x80) != 0 ? 3 << ((f & 7) + 1) : 0));
                    frames.add(new int[]{start, p, x, y, w, h, delay == 0 ? 100 : delay, disposal, transparent});
                    gce = -1;
                    delay = disposal = transparent = 0;
                } else throw new GifIOException(GifError.WRONG_RECORD.getErrorCode(), null);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            errorCode = GifError.EOF_TOO_SOON.getErrorCode();
        }
        if (frames.isEmpty()) throw new GifIOException(GifError.NO_FRAMES.getErrorCode(), null);
    }

    private Bitmap decode(int[] f) {
        byte[] one = new byte[headEnd + f[1] - f[0] + 1];
        System.arraycopy(data, 0, one, 0, headEnd);
        System.arraycopy(data, f[0], one, headEnd, f[1] - f[0]);
        one[one.length - 1] = 0x3B;
        return BitmapFactory.decodeByteArray(one, 0, one.length);
    }

    private void renderTo(int index, Bitmap bitmap) {
        if (index < cur || bitmap != last) {
            cur = -1;
            saved = null;
            last = bitmap;
            bitmap.eraseColor(0);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sample, 1f / sample);
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        while (cur < index) {
            if (cur >= 0) {
                int[] f = frames.get(cur);
                if (f[7] == 2) {
                    canvas.save();
                    canvas.clipRect(f[2], f[3], f[2] + f[4], f[3] + f[5]);
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    canvas.restore();
                } else if (f[7] == 3 && saved != null) bitmap.setPixels(saved, 0, bw, 0, 0, bw, bh);
            }
            int[] f = frames.get(++cur);
            if (f[7] == 3) bitmap.getPixels(saved = new int[bw * bh], 0, bw, 0, 0, bw, bh);
            Bitmap frame = decode(f);
            if (frame == null) {
                errorCode = GifError.IMAGE_DEFECT.getErrorCode();
                continue;
            }
            canvas.drawBitmap(frame, 0, 0, paint);
            frame.recycle();
        }
        frameStart = SystemClock.uptimeMillis();
    }

    synchronized long renderFrame(Bitmap bitmap) {
        if (completed || data == null) return -1;
        int next = cur + 1;
        if (next == frames.size()) {
            if (++loop >= loopCount && loopCount > 0 || next == 1) {
                completed = true;
                return -1;
            }
            next = 0;
        }
        renderTo(next, bitmap);
        return (long) (frames.get(next)[6] / speed);
    }

    void bindSurface(Surface surface, long[] savedState) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        long delay = savedState != null ? restoreSavedState(savedState, bitmap) : renderFrame(bitmap);
        synchronized (this) {
            while (!unbind) {
                Canvas canvas = surface.lockCanvas(null);
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                canvas.drawBitmap(bitmap, 0, 0, null);
                surface.unlockCanvasAndPost(canvas);
                try {
                    wait(delay < 0 ? 0 : Math.max(delay, 1));
                } catch (InterruptedException e) {
                    break;
                }
                if (!unbind && delay >= 0) delay = renderFrame(bitmap);
            }
            unbind = false;
        }
        bitmap.recycle();
    }

    synchronized void postUnbindSurface() {
        unbind = true;
        notifyAll();
    }

    synchronized void recycle() {
        stopDecoderThread();
        data = null;
        saved = null;
        last = null;
    }

    synchronized long restoreRemainder() {
        long r = remainder;
        remainder = -1;
        return completed ? -1 : r;
    }

    synchronized boolean reset() {
        cur = -1;
        loop = 0;
        completed = false;
        return data != null;
    }

    synchronized void saveRemainder() {
        remainder = cur < 0 ? -1 : left();
    }

    private long left() {
        return cur < 0 ? 0 : Math.max(0, frames.get(cur)[6] - (SystemClock.uptimeMillis() - frameStart));
    }

    synchronized String getComment() {
        return comment;
    }

    synchronized int getLoopCount() {
        return loopCount;
    }

    void setLoopCount(int count) {
        loopCount = count;
    }

    synchronized long getSourceLength() {
        // A stream source reports its full byte count here because all bytes are held, while
        // android-gif-drawable can return -1 when a source's length cannot be determined, as for
        // an InputStream.
        return data == null ? -1 : data.length;
    }

    synchronized int getNativeErrorCode() {
        return errorCode;
    }

    void setSpeedFactor(float factor) {
        speed = factor;
    }

    synchronized int getDuration() {
        int d = 0;
        for (int[] f : frames) d += f[6];
        return d;
    }

    synchronized int getCurrentPosition() {
        int p = 0;
        for (int i = 0; i < cur; i++) p += frames.get(i)[6];
        return cur < 0 ? 0 : p + (int) Math.min(frames.get(cur)[6], SystemClock.uptimeMillis() - frameStart);
    }

    synchronized int getCurrentFrameIndex() {
        return Math.max(cur, 0);
    }

    synchronized int getCurrentLoop() {
        return loop;
    }

    synchronized void seekToTime(int position, Bitmap bitmap) {
        int i = 0;
        for (int t = frames.get(0)[6]; i < frames.size() - 1 && t <= position; t += frames.get(++i)[6]) ;
        renderTo(i, bitmap);
    }

    synchronized void seekToFrame(int index, Bitmap bitmap) {
        renderTo(index, bitmap);
    }

    synchronized long getAllocationByteCount() {
        return (data == null ? 0 : data.length) + (saved == null ? 0 : saved.length * 4L);
    }

    synchronized long getMetadataByteCount() {
        return frames.size() * 9 * 4L;
    }

    synchronized boolean isRecycled() {
        return data == null;
    }

    synchronized boolean isAnimationCompleted() {
        return completed;
    }

    synchronized long[] getSavedState() {
        return new long[]{cur, loop, completed ? -1 : left()};
    }

    synchronized int restoreSavedState(long[] state, Bitmap bitmap) {
        if (state[0] >= 0) renderTo((int) state[0], bitmap);
        loop = (int) state[1];
        completed = state[2] < 0;
        return (int) state[2];
    }

    synchronized int getFrameDuration(int index) {
        if (index < 0 || index >= frames.size()) throw new IndexOutOfBoundsException("Frame index is out of bounds");
        return frames.get(index)[6];
    }

    void setOptions(char sampleSize, boolean isOpaque) {
        sample = sampleSize;
        opaque = isOpaque;
    }

    synchronized int getWidth() {
        return width / sample;
    }

    synchronized int getHeight() {
        return height / sample;
    }

    synchronized int getNumberOfFrames() {
        return frames.size();
    }

    synchronized boolean isOpaque() {
        int[] f = frames.isEmpty() ? null : frames.get(0);
        return opaque || f != null && f[8] == 0 && f[4] >= width && f[5] >= height;
    }

    void glTexImage2D(int target, int level) {
        GLUtils.texImage2D(target, level, glBuffer, 0);
    }

    void glTexSubImage2D(int target, int level) {
        GLUtils.texSubImage2D(target, level, 0, 0, glBuffer);
    }

    void startDecoderThread() {
        decoder = new Thread(() -> {
            for (long delay; (delay = renderFrame(glBuffer)) >= 0; ) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "GifDecoder");
        decoder.start();
    }

    void stopDecoderThread() {
        if (decoder != null) decoder.interrupt();
        decoder = null;
    }

    void initTexImageDescriptor() {
        glBuffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    }

    void seekToFrameGL(int index) {
        seekToFrame(index, glBuffer);
    }
}
