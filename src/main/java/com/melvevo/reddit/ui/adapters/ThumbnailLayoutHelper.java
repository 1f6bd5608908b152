package com.melvevo.reddit.ui.adapters;

import android.widget.FrameLayout;

import app.config.RemoteConfigManager;
import app.preferences.SettingsUtils;

import com.melvevo.reddit.models.generic.ImageModel;

import java.util.List;

/**
 *  Helper that computes the LayoutParams for a list of images.
 */
class ThumbnailLayoutHelper {

    /**
     * Width is always sizePx; only the height follows the image, and only when the setting is on.
     * In that case images must be non-empty, as get(0) throws on an empty list.
     */
    public static FrameLayout.LayoutParams createLayoutParams(List<ImageModel> images, int baseSizePx) {
        int sizePx = baseSizePx + 3;

        // If the setting is off, return a square size
        if (!SettingsUtils.getInstance().isThumbnailAspectRatioEnabled()) {
            return new FrameLayout.LayoutParams(sizePx, sizePx);
        }

        // Use the tallest image of the gallery
        ImageModel tallest = images.get(0);
        for(ImageModel image : images) {
            // Using >= lets the last of several equally tall images win.
            if (image.getHeight() >= tallest.getHeight()) {
                tallest = image;
            }
        }

        // Use the first image if the gallery has Fit active
        if (RemoteConfigManager.isGalleryViewFit()) {
            // This replaces the loop's choice entirely.
            tallest = images.get(0);
        }

        // Compute aspect ratio and apply heuristic
        float aspectRatio = computeAspectRatio(tallest.getWidth(), tallest.getHeight());

        // Example: sizePx 100 and a 1000x2000 image give ratio 2.0, clamped to 1.5, height 150. A
        // 2000x400 image gives 0.2, clamped to 0.25, height 25.
        float clamped = clampAspectRatio(aspectRatio);

        // Compute the final height
        int computedHeight = Math.round(sizePx * clamped);

        // Cap the height at 4096
        computedHeight = Math.min(computedHeight, 4096);

        return new FrameLayout.LayoutParams(sizePx, computedHeight);
    }

    private static float computeAspectRatio(int width, int height) {
        // A zero or negative side falls back to 1, which gives a square.
        return (width > 0 && height > 0)
                ? (float) height / width
                : 1f;
    }

    private static float clampAspectRatio(float aspectRatio) {
        // clamp between MIN_ASPECT_RATIO/MAX_ASPECT_RATIO
        float MIN_ASPECT_RATIO = 0.25f;
        float MAX_ASPECT_RATIO = 1.5f;
        return Math.max(MIN_ASPECT_RATIO, Math.min(aspectRatio, MAX_ASPECT_RATIO));
    }
}
