package com.melvevo.reddit.ui.customviews;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;

/**
 * Quote style: a background over the lines and a stripe of lineWidth at their start, with the
 * text indented by the stripe and gap.
 */
public class BlockquoteBackgroundSpan implements LeadingMarginSpan, LineBackgroundSpan {

    private final int backgroundColor;
    private final int lineColor;
    private final int lineWidth;
    private final float gap;

    public BlockquoteBackgroundSpan(int backgroundColor, int lineColor, int lineWidth, float gap) {
        this.backgroundColor = backgroundColor;
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
        this.gap = gap;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return (int) (lineWidth + gap);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text,
                                  int start, int end, boolean first, Layout layout) {
        int oldColor = p.getColor();
        Paint.Style oldStyle = p.getStyle();
        p.setColor(lineColor);
        p.setStyle(Paint.Style.FILL);
        c.drawRect(x, top, x + dir * lineWidth, bottom, p);
        p.setStyle(oldStyle);
        p.setColor(oldColor);
    }

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lnum) {
        int oldColor = p.getColor();
        p.setColor(backgroundColor);
        c.drawRect(left, top, right, bottom, p);
        p.setColor(oldColor);
    }
}
