package com.melvevo.reddit;

import static org.junit.Assert.assertEquals;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifTmpTest {
    static void frame(ByteArrayOutputStream o, int x, int y, int w, int h, int color, int delay, int disposal) {
        o.write(0x21); o.write(0xF9); o.write(4); o.write(disposal << 2); o.write(delay); o.write(0); o.write(0); o.write(0);
        o.write(0x2C); o.write(x); o.write(0); o.write(y); o.write(0); o.write(w); o.write(0); o.write(h); o.write(0); o.write(0);
        o.write(2);
        long bits = 0; int n = 0; ByteArrayOutputStream d = new ByteArrayOutputStream();
        int[] codes = new int[w * h * 2 + 1];
        for (int i = 0; i < w * h; i++) { codes[2 * i] = 4; codes[2 * i + 1] = color; }
        codes[codes.length - 1] = 5;
        for (int c : codes) { bits |= (long) c << n; n += 3; while (n >= 8) { d.write((int) (bits & 0xFF)); bits >>= 8; n -= 8; } }
        if (n > 0) d.write((int) bits);
        byte[] b = d.toByteArray();
        o.write(b.length); o.write(b, 0, b.length); o.write(0);
    }

    @Test
    public void twoFrameGif() throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write("GIF89a".getBytes(), 0, 6);
        o.write(new byte[]{4, 0, 4, 0, (byte) 0x81, 0, 0, (byte) 255, 0, 0, 0, 0, (byte) 255, 0, (byte) 255, 0, 0, 0, 0}, 0, 19);
        o.write(new byte[]{0x21, (byte) 0xFF, 11}, 0, 3); o.write("NETSCAPE2.0".getBytes(), 0, 11); o.write(new byte[]{3, 1, 0, 0, 0}, 0, 5);
        frame(o, 0, 0, 4, 4, 0, 10, 0);
        frame(o, 2, 2, 2, 2, 1, 20, 0);
        o.write(0x3B);
        GifDrawable d = new GifDrawable(o.toByteArray());
        d.stop();
        System.out.println("GIF: " + d + " frames=" + d.getNumberOfFrames() + " w=" + d.getIntrinsicWidth() + " h=" + d.getIntrinsicHeight()
                + " durations=" + d.getFrameDuration(0) + "," + d.getFrameDuration(1) + " loop=" + d.getLoopCount() + " duration=" + d.getDuration());
        assertEquals(2, d.getNumberOfFrames());
        assertEquals(4, d.getIntrinsicWidth());
        assertEquals(4, d.getIntrinsicHeight());
        assertEquals(100, d.getFrameDuration(0));
        assertEquals(200, d.getFrameDuration(1));
        assertEquals(0, d.getLoopCount());
        Bitmap out = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 4, 4);
        d.draw(new Canvas(out));
        System.out.println("GIF frame0 px(0,0)=" + Integer.toHexString(out.getPixel(0, 0)) + " px(3,3)=" + Integer.toHexString(out.getPixel(3, 3)));
        assertEquals(Color.RED, out.getPixel(3, 3));
        Bitmap f1 = d.seekToFrameAndGet(1);
        System.out.println("GIF frame1 px(0,0)=" + Integer.toHexString(f1.getPixel(0, 0)) + " px(3,3)=" + Integer.toHexString(f1.getPixel(3, 3)) + " index=" + d.getCurrentFrameIndex());
        assertEquals(Color.RED, f1.getPixel(0, 0));
        assertEquals(Color.BLUE, f1.getPixel(3, 3));
        d.start();
        Thread.sleep(450);
        System.out.println("GIF after 450ms: index=" + d.getCurrentFrameIndex() + " loop=" + d.getCurrentLoop() + " running=" + d.isRunning());
        d.recycle();
    }
}
