/*
 * Recolors every item of a menu. Each item's icon is tinted. If the item has an action view that
 * holds the appcompat expand-activities button, that button's image is tinted too.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.R;

import androidx.core.graphics.drawable.DrawableCompat;

public class MenuIconTinter {

    public static void tintMenuIcons(Menu menu, int color) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            tintIcon(color, item);
            tintActionView(color, item);
        }
    }

    /**
     * The tint is applied through a DrawableCompat wrapper, and then the original drawable is set
     * back on the item. Items without an icon are skipped.
     */
    private static void tintIcon(int color, MenuItem item) {
        final Drawable drawable = item.getIcon();
        if (drawable != null) {
            // If we don't mutate the drawable, then all drawables will get colored
            final Drawable wrapped = DrawableCompat.wrap(drawable);
            drawable.mutate();
            DrawableCompat.setTint(wrapped, color);
            item.setIcon(drawable);
        }
    }

    private static void tintActionView(int color, MenuItem item) {
        if (item.getActionView() != null) {
            // The button is found by appcompat ids, so other action views are left as they are.
            // Each lookup step stops without effect when it finds null.
            View v = item.getActionView().findViewById(R.id.expand_activities_button);
            if (v != null) {
                ImageView imageView = v.findViewById(R.id.image);
                if (imageView != null) {
                    final Drawable drawable = imageView.getDrawable();
                    final Drawable wrapped = DrawableCompat.wrap(drawable);
                    drawable.mutate();
                    DrawableCompat.setTint(wrapped, color);
                    imageView.setImageDrawable(drawable);
                }
            }
        }
    }
}
