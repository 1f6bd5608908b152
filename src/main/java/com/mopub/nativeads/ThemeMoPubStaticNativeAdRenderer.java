/*
 * Applies the app's theme to ad views built by the parent MoPub static native renderer. The ad
 * title gets the title color and the user's chosen typeface when one exists. The call-to-action
 * text and border get the accent color.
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
public class ThemeMoPubStaticNativeAdRenderer extends MoPubStaticNativeAdRenderer {
    public ThemeMoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        super(viewBinder);
    }

    @Override
    public View createAdView(Context context, final ViewGroup parent) {
        // Styling runs only after the parent has inflated the ad layout. A view whose id is not
        // found is skipped.
        View v = super.createAdView(context, parent);
        TextView title = (TextView) v.findViewById(R.id.ad_title);
        if (title != null) {
            title.setTextColor(ThemeUtils.getTitleTextColor(context));

            Typeface tf = ThemePreferences.getTypeface(context);
            // When no typeface is chosen, the font from the layout stays.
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
            // The action's background must be a GradientDrawable for the cast above. Its 3-pixel
            // border is recolored to match the accent text.
            drawable.setStroke(3, color);
        }
        return v;
    }
}
