/*
 * A RelativeLayout that measures with its width spec in place of its height spec, so under an
 * exact 300px width it also becomes 300px tall.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/*
 * Square relative layout.
 */
public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout( final Context context, final AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    protected void onMeasure( final int widthMeasureSpec, final int heightMeasureSpec ) {
        super.onMeasure( widthMeasureSpec, widthMeasureSpec );
    }
}
