/*
 * Text span that indents each line it covers by a fixed margin and fills that line's background
 * rectangle with one color.
 */
package com.melvevo.reddit.ui.customviews;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;

/**
 * A span representing indented background.
 */
public class IndentedBackgroundSpan implements LeadingMarginSpan, LineBackgroundSpan {

    private final int color;
    private final float indent;

    public IndentedBackgroundSpan(int color, float indent) {
        this.color = color;
        this.indent = indent;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The int cast truncates a fractional indent toward zero; e.g. 12.7 gives a 12 pixel
        // margin.
        return (int) indent;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text,
                                  int start, int end, boolean first, Layout layout) {

    }

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lnum) {
        // The Paint is shared with text drawing, so its color is saved here and restored
        // afterwards; otherwise text drawn later with it would take the background color.
        int oldColor = p.getColor();
        p.setColor(color);
        c.drawRect(left, top, right, bottom, p);

        p.setColor(oldColor);
    }
}
