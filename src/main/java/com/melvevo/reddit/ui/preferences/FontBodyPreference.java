/*
 * Font list preference for comment body text: it supplies the comments typeface from settings and
 * gives its preview the theme's primary text color, whereas the title variant uses the title
 * typeface and the title text color. Only the preview's color is set in the preview hook.
 */
package com.melvevo.reddit.ui.preferences;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.ThemeUtils;

import app.preferences.SettingsUtils;

public class FontBodyPreference extends FontListPreference {

    public FontBodyPreference(Context context) {
        super(context);
    }

    public FontBodyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    Typeface getTypeface() {
        return SettingsUtils.getInstance().getCommentsTypeface(getContext());
    }

    @Override
    void applyTypefaceToPreview(TextView preview) {
        int textColor = ThemeUtils.getPrimaryTextColor(getContext());
        preview.setTextColor(textColor);
    }
}
