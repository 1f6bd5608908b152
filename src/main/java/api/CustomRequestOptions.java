/*
 * Subclass of Glide's RequestOptions whose setters return CustomRequestOptions, so a chain such as
 * new CustomRequestOptions().override(200, 100).priority(p) keeps the subclass without casts at
 * the call site. Every method calls the superclass version and casts its result. The cast holds
 * because the superclass either changes and returns the same object or returns a clone, and
 * cloning keeps the runtime class. CustomRequestManager.setRequestOptions relies on this class to
 * hold every options set it stores.
 */
package api;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class CustomRequestOptions extends RequestOptions {

    public CustomRequestOptions() {
        super();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        // Picks how a source larger than the requested size is scaled down when decoded.
        return (CustomRequestOptions) super.downsample(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions error(@DrawableRes int id) {
        // Resource id of the drawable shown when the load fails; the Drawable overload below does
        // the same with an object.
        return (CustomRequestOptions) super.error(id);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions error(@Nullable  Drawable drawable) {
        return (CustomRequestOptions) super.error(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions fallback(@DrawableRes int id) {
        // Used when the model being loaded is null, as distinct from error, which covers a failed
        // load.
        return (CustomRequestOptions) super.fallback(id);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions format(@NonNull DecodeFormat strategy) {
        // DecodeFormat chooses the bitmap pixel format used when decoding.
        return (CustomRequestOptions) super.format(strategy);
    }


    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions optionalCenterCrop() {
        // The optional variants apply the transform only to resource types that have one
        // registered, instead of failing on the others.
        return (CustomRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions optionalCenterInside() {
        return (CustomRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions optionalCircleCrop() {
        return (CustomRequestOptions) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions optionalFitCenter() {
        return (CustomRequestOptions) super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions override(int overrideWidth, int overrideHeight) {
        // Fixes the decoded size in pixels, for example 200 by 100, instead of taking it from the
        // target view.
        return (CustomRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions placeholder(@Nullable  Drawable errorDrawable) {
        // The drawable passed here becomes the placeholder shown while the load is in progress.
        return (CustomRequestOptions) super.placeholder(errorDrawable);
    }


    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions priority(@NonNull Priority priority) {
        return (CustomRequestOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> CustomRequestOptions set(@NonNull Option<Y> key, @NonNull Y value) {
        // Sets one typed option; the key's type parameter ties it to the type of the value.
        return (CustomRequestOptions) super.set(key, value);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions signature(@NonNull Key key) {
        // The key becomes part of the cache key, so a new signature makes cached results for the
        // same model miss.
        return (CustomRequestOptions) super.signature(key);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Scales the requested size: with 0.5 and a 200 by 100 target, the image is loaded at 100
        // by 50.
        return (CustomRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions skipMemoryCache(boolean isCacheable) {
        // Passing true keeps the result out of the in-memory cache.
        return (CustomRequestOptions) super.skipMemoryCache(isCacheable);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (CustomRequestOptions) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions useAnimationPool(boolean isTransformationRequired) {
        return (CustomRequestOptions) super.useAnimationPool(isTransformationRequired);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Merges the settings of another options object into this one; CustomRequestManager uses
        // it to copy plain RequestOptions into this class.
        return (CustomRequestOptions) super.apply(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions autoClone() {
        // After this call, each change is made on a locked clone instead of on this object.
        return (CustomRequestOptions) super.autoClone();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions clone() {
        // The cast relies on the superclass clone keeping the runtime class; a plain
        // RequestOptions here would throw ClassCastException.
        return (CustomRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions decode(@NonNull Class<?> resourceClass) {
        // Limits decoding to resources of the given class.
        return (CustomRequestOptions) super.decode(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public CustomRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // Chooses which of the source data and the decoded result are written to the disk cache.
        return (CustomRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }


}
