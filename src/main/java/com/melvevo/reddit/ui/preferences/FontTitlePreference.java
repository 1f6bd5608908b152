/*
 * Font list preference for post titles: it supplies the title typeface from settings and gives its
 * preview the theme's title text color, whereas the body variant uses the comments typeface and
 * the primary text color. Only the preview's color is set in the preview hook.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.ThemeUtils;

import app.preferences.SettingsUtils;

public class FontTitlePreference extends FontListPreference {

    public FontTitlePreference(Context context) {
        super(context);
    }

    public FontTitlePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    Typeface getTypeface() {
        return SettingsUtils.getInstance().getTitleTypeface(getContext());
    }

    @Override
    void applyTypefaceToPreview(TextView preview) {
        int textColor = ThemeUtils.getTitleTextColor(getContext());
        preview.setTextColor(textColor);
    }
}
