/*
 * A frame layout that inflates ten indent-level views and colors each from an int array, one color
 * per view.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.melvevo.reddit.R;

public class ColorPatternView extends FrameLayout {

    @BindViews({R.id.indent_level_1, R.id.indent_level_2, R.id.indent_level_3, R.id.indent_level_4, R.id.indent_level_5, R.id.indent_level_6, R.id.indent_level_7, R.id.indent_level_8, R.id.indent_level_9, R.id.indent_level_10})
    public View[] indentViews;

    public ColorPatternView(Context context) {
        super(context);
        init();
    }

    public ColorPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout into this view and binds the ten views into indentViews in level order.
     */
    private void init() {
        inflate(getContext(), R.layout.view_indent_color, this);
        ButterKnife.bind(this);
    }

    /**
     * The array needs at least eleven entries. View i takes pattern[i + 1], so level 1 gets
     * pattern[1] and level 10 gets pattern[10], and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setPattern(int[] pattern) {
        // The pattern's first entry is skipped
        for (int i = 0; i < indentViews.length; i++) {
            indentViews[i].setBackgroundColor(pattern[i + 1]);
        }
    }
}
