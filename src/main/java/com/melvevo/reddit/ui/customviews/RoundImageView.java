/*
 * Draws an image and then, depending on an integer type set by the caller, fills a small coloured
 * triangle over its bottom-right corner. The constructor reads border and corner settings from the
 * RoundedImage styleable. draw chooses the colour from the type and gets the triangle's shape from
 * createCornerPath.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.core.Styleables;
import app.util.AppConstants;

public class RoundImageView extends ImageView {

    /**
     * These three are read from the XML attributes in the constructor and default to no border and
     * zero sizes.
     */
    boolean hasBorder = false;
    int borderWidth = 0;
    int cornerSize = 0;

    private int type = 0;

    /**
     * All instances share one Paint. drawCorner sets its colour just before each draw, so no draw
     * depends on an earlier colour.
     */
    private static final Paint paint = new Paint();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                Styleables.RoundedImage,
                0, 0);

        try {
            // The attribute indexes are 2 for the border flag, 0 for the border width and 1 for
            // the corner size.
            hasBorder = a.getBoolean(2, false);
            borderWidth = a.getInteger(0, 0);
            cornerSize = a.getInteger(1, 0);

        } finally {
            // Recycling in finally releases the typed array even if reading an attribute throws.
            a.recycle();
        }
    }

    private void drawCorner(Canvas canvas, int color) {
        // Each leg of the triangle is 12dp converted to pixels with the screen density, so at
        // density 2.0 it is 24px.
        final float scale = getContext().getResources().getDisplayMetrics().density;

        paint.setColor(color);
        canvas.drawPath(createCornerPath(getWidth(), getHeight(), (int) (12 * scale)), paint);
    }

    /**
     * Builds a right triangle whose right angle sits at (triangleWidth, triangleHeight). For a
     * 100x100 view with cornerSize 24, the points are (100,100), (76,100) and (100,76). Filling
     * the path closes it back to the start.
     */
    private static Path createCornerPath(int triangleWidth, int triangleHeight, int cornerSize) {
        Path path = new Path();
        path.moveTo(triangleWidth, triangleHeight);
        path.lineTo(triangleWidth - cornerSize, triangleHeight);
        path.lineTo(triangleWidth, triangleHeight - cornerSize);
        return path;
    }

    /**
     * Reports true for every instance.
     */
    public boolean hasRoundCorners() {
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // The triangle is painted after the image so it sits on top of it.
        super.draw(canvas);

        switch (type) {
            case 1:
            case 14:
                drawCorner(canvas, AppConstants.color7);
                break;
            case 2:
                drawCorner(canvas, AppConstants.color6);
                break;
            case 3:
            case 20:
                drawCorner(canvas, AppConstants.color5);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 17:
            case 18:
                drawCorner(canvas, AppConstants.color4);
                break;
            case 15:
                drawCorner(canvas, AppConstants.color10);
                break;
            case 16:
            case 19:
                drawCorner(canvas, AppConstants.color1);
                break;
            // Any type not listed above draws no triangle.
            default:
                break;
        }
    }

    public void setType(int type) {
        this.type = type;
        // Invalidating makes the new type show on the next draw.
        invalidate();
    }
}
