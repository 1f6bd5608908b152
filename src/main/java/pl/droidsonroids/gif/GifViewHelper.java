/*
 * Reads a GIF image view's XML attributes and loads GifDrawables from resources or content URIs.
 * readAttributes takes the android:src and android:background resource ids, tries to load each as
 * a GIF, and reads a freezeFrames flag, then bundles the results in ResourceAttributes. An id
 * comes back non-zero only when it names a raw, drawable or mipmap resource that failed to load as
 * a GIF.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class GifViewHelper {
    final static List<String> resourceTypes = Arrays.asList("raw", "drawable", "mipmap");

    /**
     * Returns display dpi divided by resource dpi, or 1 when either is unknown. DENSITY_DEFAULT
     * maps to the standard 160 dpi, and DENSITY_NONE maps to 0, which turns scaling off. For
     * example, a 320 dpi display with a default-density resource gives 320 / 160 = 2.0.
     */
    static float getDensityScale(Resources res, int id) {
        TypedValue value = new TypedValue();
        res.getValue(id, value, true);
        int resourceDensity;
        if (value.density == TypedValue.DENSITY_DEFAULT) {
            resourceDensity = DisplayMetrics.DENSITY_DEFAULT;
        } else if (value.density == TypedValue.DENSITY_NONE) {
            resourceDensity = 0;
        } else {
            resourceDensity = value.density;
        }
        int displayDensity = res.getDisplayMetrics().densityDpi;
        float densityScale = 1f;
        if (resourceDensity > 0 && displayDensity > 0) {
            densityScale = (float) displayDensity / resourceDensity;
        }
        return densityScale;
    }

    /**
     * Returns 0 when the attribute is absent or is not a raw, drawable or mipmap resource. It also
     * returns 0 when the resource loaded as a GIF, because that drawable is already set on the
     * view. Otherwise it returns the id that failed.
     */
    private static int getResourceIdAttr(ImageView view, AttributeSet attrs, boolean isSource) {
        String attribute = isSource ? "src" : "background";
        int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", attribute, 0);
        if (id > 0) {
            String resourceTypeName = view.getResources().getResourceTypeName(id);
            if (resourceTypes.contains(resourceTypeName)) {
                if (setResourceDrawable(view, isSource, id)) {
                    return 0;
                } else {
                    return id;
                }
            }
        }
        return 0;
    }

    static ResourceAttributes readAttributes(ImageView view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // In edit mode, or with no attributes, no resources are loaded and the result holds zero
        // ids with freezeFrames false.
        if (attrs != null && !view.isInEditMode()) {
            int sourceResId = getResourceIdAttr(view, attrs, true);
            int backgroundResId = getResourceIdAttr(view, attrs, false);
            boolean freezeFrames = readBooleanAttr(view, attrs, defStyleAttr, defStyleRes);
            return new ResourceAttributes(sourceResId, backgroundResId, freezeFrames);
        }
        return new ResourceAttributes(0, 0, false);
    }

    static boolean readBooleanAttr(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The TypedArray is recycled once the value is read; freezeFramesIndex 0 picks the only
        // entry of backgroundAttrs.
        final TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, StyleableIds.backgroundAttrs, defStyleAttr, defStyleRes);
        boolean freezeFrames = typedArray.getBoolean(StyleableIds.freezeFramesIndex, false);

        typedArray.recycle();
        return freezeFrames;
    }

    /**
     * A null URI returns false without touching the view; an IOException from an unreadable or
     * invalid source is swallowed and also gives false.
     */
    static boolean setImageUri(ImageView view, Uri uri) {
        if (uri != null) {
            try {
                view.setImageDrawable(new GifDrawable(view.getContext().getContentResolver(), uri));
                return true;
            } catch (IOException ignored) {//no-op
            }
        }
        return false;
    }

    /**
     * isSource decides whether the GIF becomes the image content or the background. A missing
     * resource or a load failure leaves the view unchanged and returns false.
     */
    static boolean setResourceDrawable(ImageView view, boolean isSource, int id) {
        Resources res = view.getResources();
        if (res != null) {
            try {
                GifDrawable drawable = new GifDrawable(res, id);
                if (isSource) {
                    view.setImageDrawable(drawable);
                } else {
                    view.setBackground(drawable);
                }
                return true;
            } catch (IOException | Resources.NotFoundException ignored) {//no-op
            }
        }
        return false;

    }

    static class ResourceAttributes {
        final int sourceResId;
        final int backgroundResId;
        final boolean freezeFrames;

        ResourceAttributes(int sourceResId, int backgroundResId, boolean freezeFrames) {
            this.sourceResId = sourceResId;
            this.backgroundResId = backgroundResId;
            this.freezeFrames = freezeFrames;
        }
    }
}
