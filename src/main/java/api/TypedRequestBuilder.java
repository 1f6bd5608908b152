/*
 * Glide RequestBuilder subclass whose chained methods return TypedRequestBuilder, so a request
 * started from CustomRequestManager keeps this type through every call. Each method calls the
 * superclass version and casts the result. The casts hold because Glide builder methods return
 * this builder or a clone of it, and cloning keeps the runtime class.
 */
package api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;

public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so in the code shown only CustomRequestManager.as() creates one.
     */
    TypedRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> request) {
        // Adds a listener alongside any that are already set, whereas listener() below replaces
        // them.
        return (TypedRequestBuilder<TranscodeType>) super.addListener(request);
    }

    @Override
    public TypedRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this request's options.
        return (TypedRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> centerCrop() {
        // centerCrop always applies the transform; the optional variants below skip resource types
        // that have no registered transform.
        return (TypedRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> centerInside() {
        return (TypedRequestBuilder<TranscodeType>) super.centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> clone() {
        // The cast needs the superclass clone to produce a TypedRequestBuilder, which holds
        // because cloning keeps the runtime class.
        return (TypedRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        // Restricts decoding to the given resource class.
        return (TypedRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // Chooses which data is kept in the disk cache for this request.
        return (TypedRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        // Decides how a larger source is scaled down to the requested size.
        return (TypedRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> error(int id) {
        // Error image given by resource id and shown when the load fails; the overload below takes
        // a Drawable.
        return (TypedRequestBuilder<TranscodeType>) super.error(id);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> error(@Nullable  Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.error(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> fallback(@DrawableRes int id) {
        // Shown when the model is null, unlike error, which covers a failed load.
        return (TypedRequestBuilder<TranscodeType>) super.fallback(id);
    }

    @SuppressWarnings("CheckResult")
    public TypedRequestBuilder<TranscodeType> cloneRequest() {
        // Not an override: it exposes super.fitCenter() under this name. The cast needs
        // super.fitCenter() to return a TypedRequestBuilder instance.
        return (TypedRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Replaces any earlier listeners; passing null leaves the request with none.
        return (TypedRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        // Each load overload sets the model for this request and returns this builder, so these
        // casts keep the type.
        return (TypedRequestBuilder<TranscodeType>) super.load(uri);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (TypedRequestBuilder<TranscodeType>) super.load(file);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable @DrawableRes Integer id) {
        // The Integer is a drawable resource id, as its annotation marks.
        return (TypedRequestBuilder<TranscodeType>) super.load(id);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Object arg) {
        return (TypedRequestBuilder<TranscodeType>) super.load(arg);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable String s) {
        return (TypedRequestBuilder<TranscodeType>) super.load(s);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalCenterCrop() {
        // The crop is applied only if a transform is registered for the resource type.
        return (TypedRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalCenterInside() {
        return (TypedRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (TypedRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalFitCenter() {
        return (TypedRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        // Fixed decode size in pixels, for example 200 by 100, used instead of the target view's
        // size.
        return (TypedRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> placeholder(@Nullable Drawable errorDrawable) {
        // The drawable passed here is shown while the load runs.
        return (TypedRequestBuilder<TranscodeType>) super.placeholder(errorDrawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        // Orders this request against the other requests that are still pending.
        return (TypedRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> set(@NonNull Option<Y> key, @NonNull Y value) {
        // Sets one typed option; Option<Y> ties the value's type to the key.
        return (TypedRequestBuilder<TranscodeType>) super.set(key, value);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        // Mixed into the cache key, so a new signature for the same model misses earlier cached
        // results.
        return (TypedRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Scales the target size: 0.5 with a 200 by 100 target loads 100 by 50, and the annotation
        // limits the value to 0 through 1.
        return (TypedRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> skipMemoryCache(boolean useUnlimitedSourceGeneratorsPool) {
        // Passing true keeps the result out of the memory cache.
        return (TypedRequestBuilder<TranscodeType>) super.skipMemoryCache(useUnlimitedSourceGeneratorsPool);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> thumbnail(
            @Nullable RequestBuilder<TranscodeType> thumbRequest) {
        // Starts the given request as a thumbnail alongside the main load, shown until the full
        // image arrives.
        return (TypedRequestBuilder<TranscodeType>) super.thumbnail(thumbRequest);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // Only Bitmap transformations fit this signature.
        return (TypedRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @SuppressWarnings("CheckResult")
    @Override
    public TypedRequestBuilder<TranscodeType> useAnimationPool(boolean isRequired) {
        return (TypedRequestBuilder<TranscodeType>) super.useAnimationPool(isRequired);
    }
}
