/*
 * apply reads colorSurface from the activity's theme, falling back to black when the attribute is
 * absent, and sets both the status and navigation bars to it.
 */
package theme;

import android.app.Activity;
import android.graphics.Color;

import com.google.android.material.color.MaterialColors;
import com.melvevo.reddit.R;

/** Gives the system bars the Material theme's surface colour. */
public class MaterialWindowHelper {

    public static void apply(Activity activity) {
        int color = MaterialColors.getColor(activity, R.attr.colorSurface, Color.BLACK);
        activity.getWindow().setStatusBarColor(color);
        activity.getWindow().setNavigationBarColor(color);
    }
}
