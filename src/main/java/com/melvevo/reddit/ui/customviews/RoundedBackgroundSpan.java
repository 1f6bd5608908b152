/*
 * Draws a span's text on a rounded, coloured rectangle with equal horizontal padding on both
 * sides. getSize reserves the padded width in the line and draw paints the rectangle and then the
 * text into that space; radius and padding are converted from dp to pixels once, in the
 * constructor.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.DisplayMetrics;

public class RoundedBackgroundSpan extends ReplacementSpan {

    /**
     * Radius and padding are stored in pixels after conversion.
     */
    private float radius;
    private float padding;

    private int backgroundColor;
    private int textColor;

    public RoundedBackgroundSpan(Context context, int backgroundColor, int textColor, int radius, int padding) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.radius = dpToPx(context, radius);
        this.padding = dpToPx(context, padding);
    }

    private float dpToPx(Context context, int dp) {
        // Scales by the logical display density and rounds to a whole pixel. For example, 4 dp at a
        // density of 2 gives 8 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom, Paint paint) {
        // The rectangle spans the whole line height from top to bottom and is as wide as getSize
        // reports; the text starts one padding in from x on baseline y.
        CharSequence sub = text.subSequence(start, end);
        float width = paint.measureText(sub.toString());
        RectF rect = new RectF(x, top, x + width + 2 * padding, bottom);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The shared paint is left set to textColor after drawing.
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence sub = text.subSequence(start, end);
        return (int) (padding + paint.measureText(sub.toString()) + padding);
    }
}
