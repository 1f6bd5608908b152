/*
 * Works out a flair's text and background colors once, at construction, falling back to the
 * defaults the caller supplies, and exposes them through getters.
 */
package com.melvevo.reddit.ui.customviews;

import android.graphics.Color;
import android.text.TextUtils;

import app.util.RedditUtils;

import com.melvevo.reddit.models.reddit.FlairModel;

public class FlairColors {

    private int backgroundColor;
    private int textColor;

    public FlairColors(FlairModel flair, int textDefault, int bgDefault) {
        this.textColor = parseTextColor(flair, textDefault);
        this.backgroundColor = parseBackgroundColor(flair, bgDefault);
    }

    private int parseBackgroundColor(FlairModel flair, int defaultColor) {
        String bgColor = flair.getBackgroundColor();

        // The literal "transparent" maps to Color.TRANSPARENT; any other value goes to
        // RedditUtils.parseColorOr with the default as fallback.
        if ("transparent".equals(bgColor)) {
            return Color.TRANSPARENT;
        }

        return RedditUtils.parseColorOr(bgColor, defaultColor);
    }

    private int parseTextColor(FlairModel flair, int defaultColor) {
        // The text color depends on the background: an empty or transparent background always
        // yields the default text color, whatever the flair's own text color says.
        if (TextUtils.isEmpty(flair.getBackgroundColor()) || "transparent".equals(flair.getBackgroundColor())) {
            return defaultColor;
        }

        String textFlair = flair.getTextColor();

        // The named values "dark" and "light" become black and white; anything else is parsed as a
        // color.
        if ("dark".equals(textFlair)) {
            return Color.BLACK;
        } else if ("light".equals(textFlair)) {
            return Color.WHITE;
        } else {
            return RedditUtils.parseColorOr(textFlair, defaultColor);
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
