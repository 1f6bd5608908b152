/*
 * Starts with the theme divider and switches to its own one-pixel-wide GradientDrawable once a
 * height or colour is set; both setters change that same drawable, so height and colour combine.
 */
package decoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * List divider of the theme's divider drawable, or of a set height and colour.
 */
public class DividerDecoration extends DividerItemDecoration {

    private final GradientDrawable line = new GradientDrawable();

    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
        Drawable d = getDrawable();
        // Takes the theme divider's height, at least 1 pixel, so setting only a colour keeps that
        // thickness.
        line.setSize(1, d != null ? Math.max(1, d.getIntrinsicHeight()) : 1);
    }

    public void setHeightRes(Context context, int dimenRes) {
        line.setSize(1, context.getResources().getDimensionPixelSize(dimenRes));
        setDrawable(line);
    }

    public void setDividerColor(int color) {
        line.setColor(color);
        setDrawable(line);
    }
}
