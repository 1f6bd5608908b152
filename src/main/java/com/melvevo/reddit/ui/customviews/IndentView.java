/*
 * Draws the vertical indent bars for a nested comment and sizes itself to their combined width.
 * init reads the indent style from settings once and sets the bar width, gap, start offset and
 * palette for that style. setIndentLevel then sets the depth, which drives both onMeasure and
 * onDraw. Style 0 draws one coloured bar at the current depth, while styles 1 and 2 draw a bar for
 * every level, either in one theme line colour or in the comment palette.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.preferences.SettingsUtils;
import app.util.ThemeUtils;

import com.melvevo.reddit.R;

public class IndentView extends View {

    Paint paint;
    int indentMode;

    int[] colors;
    /**
     * All widths are in pixels, taken from dimension resources.
     */
    int lineWidth = 0, marginWidth = 0, startOffset = 0, verticalPadding = 0, indentLevel = 0;

    public IndentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private int colorAt(int index) {
        // Levels past the end of the palette get colour 0, which is transparent; index 0 is never
        // used because levels start at 1, so the ten-entry palette of style 1 colours levels 1 to
        // 9.
        return index < colors.length ? colors[index] : 0;
    }

    private void init() {
        indentMode = SettingsUtils.getInstance().getIndentStyleValue();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0);

        startOffset = 0;

        switch (indentMode) {
            case 0:
                lineWidth = getResources().getDimensionPixelSize(R.dimen.indent_line_width_colors);
                marginWidth = getResources().getDimensionPixelSize(R.dimen.indent_margin_width_colors);
                // Shifts every bar right by one bar width and adds that width to the measured
                // size.
                startOffset = lineWidth;
                verticalPadding = 0;

                colors = SettingsUtils.getInstance().getCommentsColorArray(getContext());
                break;
            case 1:
                lineWidth = getResources().getDimensionPixelSize(R.dimen.indent_line_width_lines);
                marginWidth = getResources().getDimensionPixelSize(R.dimen.indent_margin_width_lines);
                verticalPadding = 0;

                int lineColor = ThemeUtils.resolveColorAttr(R.attr.IndentLineColor, getContext());
                colors = new int[]{lineColor, lineColor, lineColor, lineColor, lineColor, lineColor, lineColor, lineColor, lineColor, lineColor};

                setBackgroundColor(ThemeUtils.resolveColorAttr(R.attr.LightContentBackground, getContext()));
                break;
            case 2:
                lineWidth = getResources().getDimensionPixelSize(R.dimen.indent_line_width_lines);
                marginWidth = getResources().getDimensionPixelSize(R.dimen.indent_margin_width_lines);
                verticalPadding = 0;

                colors = SettingsUtils.getInstance().getCommentsColorArray(getContext());

                setBackgroundColor(ThemeUtils.resolveColorAttr(R.attr.LightContentBackground, getContext()));
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indentLevel > 0) {
            // Mode 0 draws only the current level
            int firstIndentLevel = indentLevel;
            if (indentMode == 1 || indentMode == 2) {
                // Line modes draw a line for every level
                firstIndentLevel = 1;
            }
            for (int thisLevel = firstIndentLevel; thisLevel <= indentLevel; thisLevel++) {
                paint.setColor(colorAt(thisLevel));
                // Example: bar 4, gap 8, offset 4, level 3 in style 0 gives left = getLeft() + 8 +
                // 2 * 12 + 4 = getLeft() + 36, with right 4 pixels further.
                int left = getLeft() + marginWidth + (thisLevel - 1) * (marginWidth + lineWidth) + startOffset;
                int top = getTop() + verticalPadding;
                int right = left + lineWidth;
                int bottom = getBottom() - verticalPadding;
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (indentLevel != 0) {
            // With the same numbers the width is 3 * (4 + 8) + 4 = 40 pixels; depth 0 measures
            // zero width.
            width = indentLevel * (lineWidth + marginWidth) + startOffset;
        }

        setMeasuredDimension(width, heightMeasureSpec);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setIndentLevel(int level) {
        this.indentLevel = level;
        // A new depth changes the measured width, so a layout pass is requested, whereas setColors
        // only needs a redraw.
        requestLayout();
    }
}
