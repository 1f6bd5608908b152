/*
 * Holds drawing settings for a stroke, created only through Builder. Builder writes the fields of
 * one StrokeStyle and returns that same object from build(). Readers get the values through
 * getters, and scale multiplies a size by a fixed factor. Fields without a setter in Builder keep
 * their defaults.
 */
package app.ui.style;

import com.melvevo.reddit.models.reddit.GalleryParser;

public class StrokeStyle {
    /**
     * These start at -1 and have no setter, so getMinLength and getMaxLength always return -1.
     */
    private int minLength = -1;
    private int maxLength = -1;
    private float startOffset = -1;
    private float strokeWidth = 1;
    private int color = 0xFF000000;
    private float alpha = 0.8f;
    private float inset = 0;
    private float size = 5;
    private float fadeRatio = 0.25f;
    private boolean enabled = false;
    /**
     * Has no setter. For example, scale(100) returns about 0.18 × 100 = 18.
     */
    private float scaleFactor = 0.18f;
    private Side side = Side.LEFT;

    /**
     * Private, so instances come only from Builder.
     */
    private StrokeStyle() {
    }

    public float getFadeRatio() {
        return fadeRatio;
    }

    public float scale(float size) {
        return scaleFactor * size;
    }

    public GalleryParser getCustomShape() {
        return null;
    }

    public Side getSide() {
        return side;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getColor() {
        return color;
    }

    public float getInset() {
        return inset;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getSize() {
        return size;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class Builder {
        /**
         * The one StrokeStyle this builder fills; each setter writes into it directly and returns
         * the builder for chaining.
         */
        private StrokeStyle style;

        public Builder() {
            style = new StrokeStyle();
        }

        public StrokeStyle build () {
            // Returns the same object every time, so a setter called after build() still changes
            // the style already built, and two build() calls give one shared instance.
            return style;
        }

        public Builder setFadeRatio(float ratio) {
            style.fadeRatio = ratio;
            return this;
        }

        public Builder setSide(Side side) {
            style.side = side;
            return this;
        }

        public Builder setColor(int color) {
            style.color = color;
            return this;
        }

        public Builder setInset(float inset) {
            style.inset = inset;
            return this;
        }

        public Builder setAlpha(float alpha) {
            style.alpha = alpha;
            return this;
        }

        public Builder setStrokeWidth(float strokeWidth) {
            style.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setSize(float size) {
            style.size = size;
            return this;
        }
    }
}
