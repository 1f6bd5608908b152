/*
 * Themes each ad view that the parent Facebook renderer inflates. Once the parent has built the
 * view, the title takes the theme's title color and, if one is set, the user's typeface. The
 * call-to-action text and its background border take the accent color.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.preferences.ThemePreferences;
import app.util.ThemeUtils;

@Deprecated
public class ThemeFacebookAdRenderer extends FacebookAdRenderer {
    public ThemeFacebookAdRenderer(ViewBinder viewBinder) {
        super(viewBinder);
    }

    @Override
    public View createAdView(Context context, final ViewGroup parent) {
        // The parent inflates the layout first, so the theming below only restyles views that
        // already exist. If an id is missing, that view is left as the parent built it.
        View v = super.createAdView(context, parent);
        TextView title = (TextView) v.findViewById(R.id.ad_title);
        if (title != null) {
            title.setTextColor(ThemeUtils.getTitleTextColor(context));

            Typeface tf = ThemePreferences.getTypeface(context);
            // A null typeface keeps the layout's own font.
            if (tf != null) {
                title.setTypeface(tf);
            }
        }
        TextView action = (TextView) v.findViewById(R.id.ad_action);
        if (action != null) {
            int color = ThemeUtils.getAccentColor(context);
            action.setTextColor(color);

            // Tint the button border with the action color
            GradientDrawable drawable = (GradientDrawable) action.getBackground();
            // The cast above requires a GradientDrawable background. Stroke width 3 is in pixels,
            // and the border takes the same accent color as the text.
            drawable.setStroke(3, color);
        }
        return v;
    }
}
