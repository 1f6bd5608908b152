/*
 * Stores a color either as a direct int value or as a color resource id, and applies whichever is
 * set to a TextView's text color or a GradientDrawable's fill. 0 and -1 are the "unset" markers
 * for the two. The static helpers accept a possibly null ColorStyle and fall back to a default
 * when it is null: the given ColorStateList, transparent, or ThemeUtils.getAttrColor. In every
 * apply and resolve path, a direct color takes priority over the resource.
 */
package app.ui.binding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.ThemeUtils;

/**
 * Holds either a color or a color resource and applies it to views.
 */
public class ColorStyle {
    /**
     * 0 doubles as "no color set", so a deliberately chosen Color.TRANSPARENT cannot be told apart
     * from unset; -1 marks no resource.
     */
    private int color = 0;
    private int colorRes = -1;

    /**
     * Does nothing when tv is null; when there is no ColorStyle, defaultColor is applied to the
     * view directly.
     */
    public static void setTextColorOrDefault(ColorStyle colorStyle, TextView tv, ColorStateList defaultColor) {
        if (colorStyle == null || tv == null) {
            if (tv != null) {
                tv.setTextColor(defaultColor);
            }
        } else {
            colorStyle.applyTextColor(tv, defaultColor);
        }
    }

    /**
     * A null ColorStyle clears bg to transparent, whereas applyBackground on a ColorStyle with
     * nothing set leaves bg untouched.
     */
    public static void setBackgroundOrDefault(ColorStyle colorStyle, Context context, GradientDrawable bg) {
        if (colorStyle == null || bg == null) {
            if (bg != null) {
                bg.setColor(Color.TRANSPARENT);
            }
        } else {
            colorStyle.applyBackground(context, bg);
        }
    }

    /**
     * Without a ColorStyle the ThemeUtils lookup is used directly; with one, its own color wins
     * and that lookup is only the fallback.
     */
    public static int resolveColor(ColorStyle colorStyle, Context context, int attrRId, int defaultColor) {
        if (colorStyle == null) {
            return ThemeUtils.getAttrColor(context, attrRId, defaultColor);
        }
        return colorStyle.getColorOrDefault(context, attrRId, defaultColor);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor(Context context) {
        // Resolve the resource once and keep the result
        if (color == Color.TRANSPARENT && colorRes != -1) {
            color = ContextCompat.getColor(context, colorRes);
        }
        return color;
    }

    /**
     * Example: after setColor(0) with no resource, getColor returns 0, so the result is
     * ThemeUtils.getAttrColor(context, attrRId, defaultColor); after setColor(0xFFFF0000) that red
     * is returned unchanged.
     */
    public int getColorOrDefault(Context context, int attrRId, int defaultColor) {
        int c = getColor(context);
        if (c == 0) {
            return ThemeUtils.getAttrColor(context, attrRId, defaultColor);
        }
        return c;
    }

    public void applyBackground(Context context, GradientDrawable bg) {
        if (color != 0) {
            bg.setColor(color);
        } else if (colorRes != -1) {
            bg.setColor(ContextCompat.getColor(context, colorRes));
        }
    }

    /**
     * Tries the color, then the resource, then defaultColor; when all three are unset, the
     * TextView keeps whatever color it already had.
     */
    public void applyTextColor(TextView textView, ColorStateList defaultColor) {
        if (color != 0) {
            textView.setTextColor(color);
        } else if (colorRes != -1) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorRes));
        } else if (defaultColor != null) {
            textView.setTextColor(defaultColor);
        }
    }
}
