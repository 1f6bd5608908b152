/*
 * Holds one image source (a resource id, a parsed Uri or a Drawable) and offers static helpers
 * that load it into an ImageView and set the view's visibility from the outcome. The static entry
 * points accept null sources and views and report that case as false. The loading itself is left
 * to loadImage. applyToImageView works apart from any source: it builds a plain, selector or
 * tinted drawable from one or two drawables, and hides the view when the first drawable is
 * missing.
 */
package app.ui.binding;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.util.ThemeUtils;
import tint.SelectorTintDrawable;

/**
 * Encapsulates loading of images
 */
public class ImageSource2 {
    /**
     * -1 means no resource. Only the int constructor stores an id; the other constructors set -1
     * and fill uri or drawable instead.
     */
    private int resId;
    private Uri uri;
    private Drawable drawable;
    private Bitmap bitmap;

    public ImageSource2(int resId) {
        this.resId = resId;
    }

    public ImageSource2(String uri) {
        this.resId = -1;
        this.uri = Uri.parse(uri);
    }

    public ImageSource2(Drawable drawable) {
        this.resId = -1;
        this.drawable = drawable;
    }

    /**
     * Returns false without calling loadImage when either argument is null, so callers can treat a
     * missing source like a failed load.
     */
    public static boolean loadImageInto(ImageSource2 imageSource, ImageView imageView, @Nullable String defaultUrl) {
        if (imageSource == null || imageView == null) {
            return false;
        }

        return imageSource.loadImage(imageView, defaultUrl);
    }

    public static void display(ImageSource2 imageSource, ImageView imageView) {
        displayOrHide(imageSource, imageView, null);
    }

    /**
     * A failed load or a null source leaves the view INVISIBLE, so it keeps its layout space,
     * whereas applyToImageView uses GONE; a null view is left alone.
     */
    public static void displayOrHide(ImageSource2 imageSource, ImageView imageView, @Nullable String defaultUrl) {
        boolean success = loadImageInto(imageSource, imageView, defaultUrl);
        if (imageView != null) {
            if (success) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * imageView is used without a null check. drawable2 only matters when drawable is set: with
     * it, the view gets a two-image selector; without it, a single image. The tint colors are used
     * only when useTint is true. Example: drawable set, drawable2 null, useTint false shows
     * drawable as is and makes the view VISIBLE.
     */
    public static void applyToImageView(Drawable drawable, int tintColor, Drawable drawable2, int tintColorSelected, boolean useTint, ImageView imageView) {
        if (drawable != null) {
            if (drawable2 != null) {
                // StateListDrawable
                if (useTint) {
                    imageView.setImageDrawable(new SelectorTintDrawable(drawable, drawable2, tintColor, tintColorSelected));
                } else {
                    StateListDrawable state = ThemeUtils.createSelector(drawable, drawable2);
                    imageView.setImageDrawable(state);
                }
            } else {
                // Normal drawable
                if (useTint) {
                    imageView.setImageDrawable(new SelectorTintDrawable(drawable, tintColor, tintColorSelected));
                } else {
                    imageView.setImageDrawable(drawable);
                }
            }
            imageView.setVisibility(View.VISIBLE);
        }
        else {
            // no drawable 1, remove
            imageView.setVisibility(View.GONE);
        }
    }

    public boolean loadImage(ImageView imageView, @Nullable String defaultUrl) {
        // Loading is done by subclasses
        throw null;
    }

    public int getResId() {
        return resId;
    }

    public Uri getUri() {
        return uri;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
