package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CropCircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // Crop it
        final int minEdge = Math.min(source.getWidth(), source.getHeight());
        int dstWidth = minEdge;
        int dstHeight = minEdge;
        int x = (source.getWidth() - dstWidth) / 2;
        int y = (source.getHeight() - dstHeight) / 2;

        // Create a bitmap as big as the minimal edge size
        final Bitmap output = Bitmap.createBitmap(dstWidth, dstHeight,
                Bitmap.Config.ARGB_8888);

        // Initialize the canvas based on the bitmap
        final Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            // source isn't square, move viewport to center
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // Now draw a circle
        final float radius = minEdge / 2.0f;
        canvas.drawCircle(radius, radius, radius, paint);

        // No longer needed
        source.recycle();

        return output;
    }

    @Override
    public String key() {
        return "CropCircleTransformation()";
    }
}
