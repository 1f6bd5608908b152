/*
 * Draws a small rounded text badge over an image, such as a post type label. The constructor reads
 * gravity, offset, text and color from styled attributes and builds a BadgeDrawable, a bitmap
 * rendered once per text. setBadgeFromSubmission picks text and colors from a submission and goes
 * through applyBadge, which rebuilds the drawable. On each draw pass, when the badge is visible,
 * the drawable is placed inside the view with Gravity and painted over the image. badgeColor and
 * badgeTextColor are shared state read whenever the drawable is rebuilt, so they must be set
 * before the text.
 */
package com.melvevo.reddit.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;

import app.core.Styleables;
import app.util.AppConstants;

import com.melvevo.reddit.models.reddit.SubmissionModel;

public class BadgeImageView extends ImageView {
    private Drawable badgeDrawable;
    private int badgeGravity;
    private int badgeOffset;
    private boolean badgeVisible;
    private String badgeText;
    private int badgeColor;

    private boolean boundsApplied = false;
    /**
     * Field initializers run before the constructor body, so the first BadgeDrawable is built with
     * white text, which the drawable treats as cut-out text.
     */
    private int badgeTextColor = Color.WHITE;

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute indexes follow the Styleables.BadgeImageView array: 0 is color, 1 gravity, 2
        // offset and 3 text. Missing values fall back to white, bottom-end, zero offset and null
        // text.
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.BadgeImageView, 0, 0);
        badgeGravity = a.getInt(1, Gravity.BOTTOM | Gravity.END);
        badgeOffset = a.getDimensionPixelSize(2, 0);
        badgeText = a.getString(3);
        badgeColor = a.getColor(0, Color.WHITE);
        badgeDrawable = new BadgeDrawable(context, badgeText, badgeColor, badgeTextColor);
        a.recycle();
    }

    /**
     * Positions the badge inside the view's full rectangle. Gravity.apply sizes it to the
     * drawable's intrinsic width and height, aligns it by badgeGravity and insets it by
     * badgeOffset on both axes. For example, a 56x28 badge with bottom-end gravity and offset 8 in
     * a 200x200 view gets right 192 and bottom 192, so it lands at left 136, top 164.
     */
    private void updateBounds() {
        final Drawable background = badgeDrawable;
        final int badge_gravity;
        final int badge_width;
        final int badge_height;
        final Rect calculatedBounds;
        badge_gravity = badgeGravity;
        badge_width = badgeDrawable.getIntrinsicWidth();
        badge_height = badgeDrawable.getIntrinsicHeight();
        calculatedBounds = background.getBounds();

        final Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        Gravity.apply(badge_gravity, badge_width, badge_height, bounds, badgeOffset, badgeOffset, calculatedBounds);

        background.setBounds(calculatedBounds);
        boundsApplied = true;
    }

    /**
     * Sets visibility, then color and text color when requested, and the text last. setBadgeText
     * rebuilds the drawable from the current badgeColor and badgeTextColor fields, so the colors
     * only take effect because they are set first. When applyColor is false, the rebuilt drawable
     * reuses whatever colors the fields already hold.
     */
    private void applyBadge(boolean applyColor, int color, int textColor, String text) {
        setBadgeVisible(true);
        if (applyColor) {
            setBadgeColor(color);
            setBadgeTextColor(textColor);
        }
        setBadgeText(text);
    }

    /**
     * Chooses the badge from the submission in priority order: self posts first, then galleries,
     * then the numeric post type. Each chosen label ends in applyBadge, which also makes the badge
     * visible; a post type without a case hides it instead.
     */
    public void setBadgeFromSubmission(SubmissionModel submission, boolean applyColor) {
        // Self post
        if (submission.isSelfPost()) {
            applyBadge(applyColor, AppConstants.lightBadgeColor, Color.BLACK, "TEXT");
            return;
        } else if (submission.isGallery()) {
            if (submission.getGalleryImages() == null || submission.getGalleryImages().isEmpty()) {
                applyBadge(applyColor, AppConstants.albumBadgeColor, AppConstants.lightBadgeColor, "GALLERY");
            } else {
                // A gallery with images always shows its count with fixed colors and passes true,
                // so the caller's applyColor is ignored; for example, three images give "3
                // IMAGES". A null or empty image list falls back to the plain label.
                int count = submission.getGalleryImages().size();
                applyBadge(true, Color.parseColor("#66000000"), Color.parseColor("#FEFFFFFF"), count + " IMAGES");
            }

            return;
        }

        int postType = submission.getPostType();

        // Types without a case here, such as 1, 9 and 11 to 13, reach the default and hide the
        // badge.
        switch (postType) {
            case 0:
                // Type 0 tells video posts from plain links by the submission's own video flag.
                applyBadge(applyColor, AppConstants.lightBadgeColor, AppConstants.linkTextColor,
                        submission.isVideoPost() ? "VIDEO" : "LINK");
                break;
            case 2:
                applyBadge(applyColor, AppConstants.youtubeBadgeColor, AppConstants.lightBadgeColor, "YOUTUBE");
                break;
            case 3:
                applyBadge(applyColor, AppConstants.albumBadgeColor, AppConstants.lightBadgeColor, "ALBUM");
                break;
            case 4:
                applyBadge(applyColor, AppConstants.gifBadgeColor, AppConstants.lightBadgeColor, "GIF");
                break;
            case 5:
                applyBadge(applyColor, AppConstants.gifBadgeColor, AppConstants.lightBadgeColor, "GIFV");
                break;
            case 6:
                applyBadge(applyColor, AppConstants.gifBadgeColor, AppConstants.lightBadgeColor, "ZALNOMEX");
                break;
            case 7:
                applyBadge(applyColor, AppConstants.gifBadgeColor, AppConstants.lightBadgeColor, "STREAMABLE");
                break;
            case 8:
                applyBadge(applyColor, AppConstants.gifBadgeColor, AppConstants.lightBadgeColor, "VID.ME");
                break;
            case 10:
                applyBadge(applyColor, AppConstants.gifBadgeColor, AppConstants.lightBadgeColor, "GIPHY");
                break;
            case 14:
                applyBadge(applyColor, AppConstants.lightBadgeColor, Color.BLACK, "XKCD");
                break;
            case 15:
                applyBadge(applyColor, AppConstants.deviantArtBadgeColor, AppConstants.lightBadgeColor, "DEVIANT ART");
                break;
            case 16:
                applyBadge(applyColor, AppConstants.videoBadgeColor, AppConstants.lightBadgeColor, "VIDEO");
                break;
            case 17:
                applyBadge(applyColor, AppConstants.gifBadgeColor, AppConstants.lightBadgeColor, "TORNEZA");
                break;
            case 18:
                applyBadge(applyColor, AppConstants.redgifsBadgeColor, AppConstants.lightBadgeColor, "REDGIFS");
                break;
            case 19:
                applyBadge(applyColor, Color.BLACK, AppConstants.rpanTextColor, "RPAN");
                break;
            default:
                setBadgeVisible(false);
                break;
        }
    }

    /**
     * Only stores the flag; the next draw pass reads it, and no redraw is requested here.
     */
    public void setBadgeVisible(final boolean visible) {
        badgeVisible = visible;
    }

    /**
     * Draws the badge after the image so it sits on top. Bounds are recomputed on every pass, so
     * placement always matches the current drawable's size.
     */
    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);

        if (badgeVisible) {
            updateBounds();
            badgeDrawable.draw(canvas);
        }
    }

    /**
     * Places the badge as soon as the view gets a size, before the first draw.
     */
    @Override
    protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        updateBounds();
    }

    /**
     * Applies an SRC_IN color filter to the current drawable's paint. The stored badgeColor is
     * used when setBadgeText next rebuilds the drawable.
     */
    public void setBadgeColor(final int color) {
        badgeColor = color;
        badgeDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Builds a new BadgeDrawable from the text and both stored colors, then requests a redraw so
     * that draw places and paints it.
     */
    public void setBadgeText(String text) {
        badgeText = text;
        badgeDrawable = new BadgeDrawable(getContext(), badgeText, badgeColor, badgeTextColor);
        invalidate();
    }

    /**
     * Only stored; it affects the badge from the next setBadgeText onward.
     */
    public void setBadgeTextColor(int badgeTextColor) {
        this.badgeTextColor = badgeTextColor;
    }

    /**
     * Renders the badge once into an ARGB bitmap in the constructor and draws that bitmap at the
     * top-left of its bounds. Its intrinsic size is the bitmap size.
     */
    private static class BadgeDrawable extends Drawable {
        private final Paint paint;
        private Bitmap bitmap;
        public String text;

        /**
         * Sizing scales with the display: padding is 4dp and the corner radius 2dp via density,
         * and text is 12sp via scaledDensity. For example, at density 2 with text bounds of 40x12
         * px, the padding is 8 px and the bitmap is 56x28. The text baseline then sits at 28 minus
         * 8, which is 20.
         */
        BadgeDrawable(Context context, String text, int badgeColor, int badgeTextColor) {
            if (bitmap == null) {
                this.text = text;

                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                float scale = metrics.density;
                float textScale = metrics.scaledDensity;

                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
                        | Paint.SUBPIXEL_TEXT_FLAG);
                textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                textPaint.setTextSize(12 * textScale);

                float padding = 4 * scale;
                float cornerRadius = 2 * scale;
                Rect textBounds = new Rect();
                textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
                this.height = (int) (textBounds.height() + padding + padding);
                this.width = (int) (textBounds.width() + padding + padding);
                bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
                bitmap.setHasAlpha(true);

                Canvas bitmapCanvas = new Canvas(bitmap);
                Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                bgPaint.setColor(badgeColor);
                bitmapCanvas.drawRoundRect(0, 0, this.width, this.height, cornerRadius, cornerRadius, bgPaint);

                // Without an explicit text color the text is cut out of the badge
                if (badgeTextColor != Color.WHITE) {
                    textPaint.setColor(badgeTextColor);
                } else {
                    // CLEAR erases the filled pixels under each glyph, so whatever lies beneath
                    // shows through the letters.
                    textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
                bitmapCanvas.drawText(this.text, padding, this.height - padding, textPaint);
            }

            paint = new Paint();
        }

        @Override
        public void draw(final Canvas canvas) {
            // Any filter set through setColorFilter is applied here through the shared paint.
            canvas.drawBitmap(bitmap, getBounds().left, getBounds().top, paint);
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        /**
         * Stores the filter on the paint used by draw, so it applies to every pixel of the bitmap
         * as it is drawn.
         */
        @Override
        public void setColorFilter(final ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        /**
         * Width and height come from the text bounds plus padding on both sides, set in the
         * constructor; Gravity placement in updateBounds depends on them.
         */
        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        private int height;
        private int width;
    }
}
