package com.melvevo.reddit.ui.customviews;

import androidx.appcompat.widget.AppCompatTextView;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Android widget for displaying rich text easily.
 * <p>
 * This class automatically creates a spannable string and applies spannables
 * depending on user input.
 */
public class BabushkaText extends AppCompatTextView {

    /**
     * Applied in list order. Each span's text is one consecutive piece of the built string.
     */
    private List<Span> spans;
    /**
     * Static, so Builder defaults come from whichever BabushkaText last ran init or clearSpans.
     */
    private static int defaultTextSize;

    public BabushkaText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * start and end are offsets in the built string. Every span is attached exclusive-exclusive,
     * so text inserted at either edge is not styled.
     */
    private void applySpans(Span span, SpannableString spannableString, int start, int end) {

        // TypefaceSpan taking a Typeface exists only from API 28. On older versions the medium
        // weight is skipped.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            if (span.medium) {
                spannableString.setSpan(new TypefaceSpan(Typeface.create("sans-serif-medium", Typeface.NORMAL)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (span.subscript) {
            spannableString.setSpan(new SubscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (span.superscript) {
            spannableString.setSpan(new SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (span.strikethrough) {
            spannableString.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (span.underlined) {
            spannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Style, absolute size, relative size and text color are always attached, using the
        // builder defaults when they were not set.
        spannableString.setSpan(new StyleSpan(span.style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new AbsoluteSizeSpan(span.textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new RelativeSizeSpan(span.relativeSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(span.textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Color.WHITE is 0xFFFFFFFF, which is -1 as an int. The default white background therefore
        // adds no span, and -1 also means none.
        if (span.backgroundColor != -1) {
            spannableString.setSpan(new BackgroundColorSpan(span.backgroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (span.roundedBackground) {
            spannableString.setSpan(new RoundedBackgroundSpan(getContext(), span.roundedBackgroundColor, span.roundedTextColor, 2, 2), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod is needed for taps to reach the ClickableSpan. Nothing here resets it
        // when later text has no clickable span.
        if (span.clickableSpan != null) {
            spannableString.setSpan(span.clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // -1 means no image. Otherwise the image is drawn over the span's text range.
        if (span.imageResource != -1) {
            spannableString.setSpan(new ImageSpan(getContext(), span.imageResource, ImageSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * First method called during construction, initializes the internal data
     * structures.
     */

    private void init() {
        spans = new ArrayList<>();
        defaultTextSize = (int) getTextSize();
    }

    /**
     * Adds a span that will be used to build the complete text represented by
     * this view.
     *
     * @param span The span object created by the Builder.
     * @see Span.Builder
     */

    public void addSpan(Span span) {
        spans.add(span);
    }

    /**
     * Builds a text with all the spans applied to it.
     */

    public void buildText() {
        // Two passes: all text is concatenated first, then spans are attached at cumulative
        // offsets. For example, "ab" then "cde" give ranges [0,2) and [2,5).
        StringBuilder sb = new StringBuilder();

        for (Span currentSpan : spans) {
            sb.append(currentSpan.text);
        }

        SpannableString m_spannable = new SpannableString(sb.toString());

        int start, end = 0;

        for (Span currentSpan : spans) {
            start = end;
            end = start + currentSpan.text.length();
            applySpans(currentSpan, m_spannable, start, end);
        }

        setText(m_spannable);
    }

    /**
     * Gets a created span by its index.
     *
     * @param patternIndex The index of the span to get.
     * @return A reference to the span object.
     */

    public Span getSpan(int patternIndex) {
        // An out-of-range index returns null rather than throwing.
        if (patternIndex >= 0 && patternIndex < spans.size()) {
            return spans.get(patternIndex);
        }

        return null;
    }

    /**
     * Removes a span from the spans stack that will be applied to the text.
     *
     * @param patternIndex The index of the span to remove.
     */

    public void removeSpan(int patternIndex) {
        // Unlike getSpan, an invalid index throws IndexOutOfBoundsException. The shown text
        // changes only on the next buildText.
        spans.remove(patternIndex);
    }

    /**
     * Clears all spans from the spans stack and removes all text so it can be
     * rebuilt.
     */

    public void clearSpans() {
        // Also refreshes the shared default size from the current text size.
        spans = new ArrayList<>();
        defaultTextSize = (int) getTextSize();
        setText("");
    }

    /**
     * Gets the current amount of spans on the span stack.
     *
     * @return The current amount of spans.
     */

    public int getSpanCount() {
        return spans != null ? spans.size() : 0;
    }

    /**
     * Copies every setting from its Builder when built. Later changes to that Builder do not
     * affect it.
     */
    public static class Span {

        private String text;
        private final int textSize;
        private int textColor;
        private final int backgroundColor;
        private final float relativeSize;
        private final int style;
        private final boolean underlined;
        private final boolean superscript;
        private final boolean subscript;
        private final boolean medium;
        private final boolean strikethrough;
        private final boolean roundedBackground;
        private int roundedBackgroundColor;
        private int roundedTextColor;
        private ClickableSpan clickableSpan;
        private int imageResource;

        public Span(final Span.Builder spanConstructor) {
            this.text = spanConstructor.text;
            this.textSize = spanConstructor.textSize;
            this.textColor = spanConstructor.textColor;
            this.backgroundColor = spanConstructor.backgroundColor;
            this.relativeSize = spanConstructor.relativeSize;
            this.style = spanConstructor.style;
            this.underlined = spanConstructor.underlined;
            this.superscript = spanConstructor.superscript;
            this.subscript = spanConstructor.subscript;
            this.medium = spanConstructor.medium;
            this.strikethrough = spanConstructor.strikethrough;
            this.roundedBackground = spanConstructor.roundedBackground;
            this.roundedBackgroundColor = spanConstructor.roundedBackgroundColor;
            this.roundedTextColor = spanConstructor.roundedTextColor;
            this.clickableSpan = spanConstructor.clickableSpan;
            this.imageResource = spanConstructor.imageResource;
        }

        public static class Builder {
            private final String text;
            private int textSize;
            private int textColor;
            private int backgroundColor;
            private float relativeSize;
            private int style;
            private boolean underlined;
            private boolean strikethrough;
            private boolean superscript;
            private boolean subscript;
            private boolean medium;
            private boolean roundedBackground;
            private int roundedBackgroundColor;
            private int roundedTextColor;
            private ClickableSpan clickableSpan;
            private int imageResource;

            /**
             * Constructor that takes the text that the span will have.
             *
             * @param pattern The text that this span will have.
             */

            public Builder(final String pattern) {
                // The default size is read when the builder is created, not when the text is
                // built.
                this.textSize = BabushkaText.defaultTextSize;
                this.textColor = Color.BLACK;
                this.backgroundColor = Color.WHITE;
                this.relativeSize = 1.0f;
                this.style = Typeface.NORMAL;
                this.underlined = false;
                this.strikethrough = false;
                this.superscript = false;
                this.subscript = false;
                this.medium = false;
                this.roundedBackground = false;
                // -1 marks the rounded colors and the image as unset.
                this.roundedBackgroundColor = -1;
                this.roundedTextColor = -1;
                this.clickableSpan = null;
                this.imageResource = -1;
                this.text = pattern;
            }

            /**
             * Sets the background color of this span.
             *
             * @param backgroundColor The desired background color.
             * @return This builder.
             */

            public Builder setBackgroundColor(final int backgroundColor) {
                this.backgroundColor = backgroundColor;
                return this;
            }

            /**
             * Finishes building the span and returns its object representation.
             *
             * @return A span object.
             */

            public Span build() {
                return new Span(this);
            }

            /**
             * Adds a clickable span to this span.
             *
             * @param span The clickable span to add.
             * @return This builder.
             */

            public Builder setClickableSpan(ClickableSpan span) {
                this.clickableSpan = span;
                return this;
            }

            /**
             * Sets the image resource to be used by the span.
             *
             * @param res The resource to use.
             * @return This builder.
             */

            public Builder setImageRes(int res) {
                this.imageResource = res;
                return this;
            }

            /**
             * Sets the style of the span from Typeface values provided by Android.
             *
             * @param style The desired style.
             * @return This builder.
             */

            public Builder setStyle(final int style) {
                this.style = style;
                return this;
            }

            /**
             * Sets the color of this span.
             *
             * @param color The desired color.
             * @return This builder.
             */

            public Builder setColor(final int color) {
                this.textColor = color;
                return this;
            }

            /**
             * Sets the relative size of this span. Default is 1f.
             *
             * @param relativeSize The desired relative size. 1 equals a 100% of size, 0.5
             *                     equals to 50% of size, 2 equals to 200% of size, etc.
             * @return This builder.
             */

            public Builder setRelativeSize(final float relativeSize) {
                this.relativeSize = relativeSize;
                return this;
            }
        }
    }
}
