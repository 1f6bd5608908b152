/*
 * Renders a flair as a horizontal row of child views. Plain text becomes one TextView, while rich
 * segments become a TextView per text part and a Glide-loaded ImageView per emoji. Colors, corner
 * radius, text size and the line limit come from XML attributes read once in the constructor.
 * bindFlair clears old children, adds new ones, sets visibility and optionally applies colors.
 * Colors must come after the children exist, because setTextColor only reaches views already
 * added.
 */
package com.melvevo.reddit.models.reddit;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.GlideUtils;

import app.core.Styleables;
import app.preferences.SettingsUtils;
import app.util.AppConstants;
import app.util.RedditUtils;
import app.util.ThemeUtils;

import com.melvevo.reddit.R;
import com.melvevo.reddit.ui.customviews.FlairColors;

import java.util.List;

public class RichFlairView extends LinearLayout {

    int textColor;

    int backgroundColor;

    int cornerRadius;

    /**
     * Text size in pixels from the attribute at index 5, or -1 when unset; -1 makes both text and
     * emoji sizes fall back to the text style.
     */
    int paddingText;

    boolean singleLine;

    boolean richEnabled;

    public RichFlairView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Runs during construction, so a subclass's isRichFlairEnabled override is called before
        // that subclass's own constructor body.
        readAttributes(attrs);
    }

    private void addEmojiView(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Size
        ImageView imageView = new ImageView(getContext());
        // The emoji is a square 1.3 times the text size, e.g. 20 px gives 26 px. Glide is limited to
        // the same size.
        int size = (int)(getEmojiTextSize() * 1.3);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(params);

        addView(imageView);

        // Load image
        GlideUtils.getRequestManagerForView(this)
                .load(url)
                .override(size, size)
                .into(imageView);
    }

    /**
     * Uses the explicit size when set; otherwise it measures a throwaway TextView styled with
     * getTextStyleRes, so emoji match the text that style produces.
     */
    private float getEmojiTextSize() {
        if (paddingText != -1) {
            return paddingText;
        }
        TextView probe = new TextView(getContext());
        probe.setTextAppearance(getContext(), getTextStyleRes());
        return probe.getTextSize();
    }

    private void addTextView(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // View
        TextView textView = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);

        // Textview styleRes
        textView.setTextAppearance(getContext(), getTextStyleRes());

        // Text size if set
        if (paddingText != -1) {
            // Overrides the style's size so that text and emoji, which also read paddingText, stay
            // the same height.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paddingText);
        }

        // Single line
        if (singleLine) {
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Text
        textView.setText(text);

        // Add to layout
        addView(textView);
    }

    private void applyStyle(FlairModel flair) {
        FlairColors flairColors = new FlairColors(flair, textColor, backgroundColor);
        applyFlairStyle(flairColors);
    }

    private void applyFlairStyle(FlairColors flairColors) {
        RedditUtils.setRoundedBackground(this, cornerRadius, flairColors.getBackgroundColor());
        setTextColor(flairColors.getTextColor());
    }

    private void setRichFlair(List<RichFlairSegment> richFlairs) {
        // Segments are added in list order. Null entries and types other than "text" or "emoji"
        // are skipped, and empty text or URLs add nothing.
        for (RichFlairSegment richFlairSegment : richFlairs) {
            if (richFlairSegment != null) {
                if ("text".equals(richFlairSegment.getType())) {
                    addTextView(richFlairSegment.getText());
                }
                if ("emoji".equals(richFlairSegment.getType())) {
                    addEmojiView(richFlairSegment.getUrl());
                }
            }

        }
    }

    private void setText(String text) {
        addTextView(text);
    }

    private void setTextColor(int textColor) {
        // Only TextView children are recolored; emoji ImageViews keep their image colors.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(textColor);
            }
        }
    }

    protected boolean isRichFlairEnabled() {
        return SettingsUtils.getInstance().isFlairEmojis();
    }

    protected void readAttributes(AttributeSet attrs) {
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, Styleables.RichFlairView, 0, 0);
        // Attributes are read by position in Styleables.RichFlairView, and each getter's second
        // argument is the default used when that attribute is absent.
        paddingText = styledAttributes.getDimensionPixelSize(5, -1);
        textColor = styledAttributes.getColor(2, ThemeUtils.resolveColorAttr(R.attr.PrimaryTextColor, getContext()));
        backgroundColor = styledAttributes.getColor(1, AppConstants.flairBackgroundColor);
        cornerRadius = styledAttributes.getDimensionPixelSize(0, getResources().getDimensionPixelSize(R.dimen.flair_corner_radius));
        richEnabled = styledAttributes.getBoolean(4, isRichFlairEnabled());
        // Single line defaults to the rich flair setting
        singleLine = styledAttributes.getBoolean(3, richEnabled);
        // recycle returns the TypedArray to the system, so it must come after the last read.
        styledAttributes.recycle();
    }

    public void bindFlair(FlairModel flair, boolean applyStyle) {
        // Clear
        removeAllViews();

        // Empty text hides the view and returns before any styling, even if rich segments exist.
        if (TextUtils.isEmpty(flair.getText())) {
            setVisibility(GONE);
            return;
        } else {
            // Rich segments are used only when enabled and non-empty; otherwise the plain text is
            // shown.
            if (richEnabled && flair.getRichTextSegments() != null && !flair.getRichTextSegments().isEmpty()) {
                setRichFlair(flair.getRichTextSegments());
            } else {
                setText(flair.getText());
            }
            setVisibility(VISIBLE);
        }

        if (applyStyle) {
            applyStyle(flair);
        }

    }

    protected int getTextStyleRes() {
        return R.style.PostFlairStyle;
    }

    /**
     * Public shortcut that always applies the style.
     */
    public void setRichFlair(FlairModel flair) {
        bindFlair(flair, true);
    }

}
